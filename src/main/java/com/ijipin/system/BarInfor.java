/*
 * Immutable LMID and LMMC pair built by Bar.getInfor and kept in the session as BarInfor.
 */
package com.ijipin.system;

public class BarInfor {
  private final int LMID;
  private final String LMMC;

  public BarInfor(int LMID, String LMMC) {
    this.LMID = LMID;
    this.LMMC = LMMC;
  }

  public int getLMID() {
    return LMID;
  }

  public String getLMMC() {
    return LMMC;
  }
}
