/*
 * Mutable holder of the session user's YGID, which is 0 until set.
 */
package com.ijipin.system;

//登录用户信息，由登录程序放入 session
public class UserInfor {
  private int YGID;

  public int getYGID() {
    return YGID;
  }

  public void setYGID(int YGID) {
    this.YGID = YGID;
  }
}
