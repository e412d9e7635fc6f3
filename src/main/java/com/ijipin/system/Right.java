/*
 * Tells whether OA_LMGL has a row whose GLRY is the user and whose GLLM is the column.
 */
package com.ijipin.system;

import com.ijipin.database.DataConn;
import java.sql.SQLException;

//栏目管理员，表 OA_LMGL
public class Right {
  private final DataConn conn;

  public Right(DataConn conn) {
    this.conn = conn;
  }

  public boolean isBarManager(int userId, int barId) throws SQLException {
    return conn.query("select 1 from OA_LMGL where GLRY=? and GLLM=?", userId, barId).next();
  }
}
