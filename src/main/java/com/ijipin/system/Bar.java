/*
 * Reads OA_LM rows by LMID: getInfor packs LMID and LMMC into a BarInfor, or returns null when no
 * row matches.
 */
package com.ijipin.system;

import com.ijipin.database.DataConn;
import java.sql.ResultSet;
import java.sql.SQLException;

//栏目，表 OA_LM，LMSJ 为上级栏目
public class Bar {
  private final DataConn conn;

  public Bar(DataConn conn) {
    this.conn = conn;
  }

  public BarInfor getInfor(int barId) throws SQLException {
    ResultSet rs = conn.query("select LMID,LMMC from OA_LM where LMID=?", barId);
    return rs.next() ? new BarInfor(rs.getInt(1), rs.getString(2)) : null;
  }

  public String getParentBarName(int barId) throws SQLException {
    // The self-join finds the row whose LMID equals this row's LMSJ; a missing parent or id gives
    // an empty string.
    ResultSet rs = conn.query("select p.LMMC from OA_LM b join OA_LM p on p.LMID=b.LMSJ where b.LMID=?", barId);
    return rs.next() ? rs.getString(1) : "";
  }
}
