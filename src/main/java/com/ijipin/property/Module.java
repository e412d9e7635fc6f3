/*
 * Lists OA_SX module names for a where clause the caller writes in full; the clause may end with
 * an order by, as in SXLM=2 order by SXSX.
 */
package com.ijipin.property;

import com.ijipin.database.DataConn;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//栏目的功能模块，表 OA_SX
public class Module {
  private final DataConn conn;

  public Module(DataConn conn) {
    this.conn = conn;
  }

  //模块名称，where 为页面给出的条件
  public List<String> getList(String where) throws SQLException {
    List<String> list = new ArrayList<String>();
    ResultSet rs = conn.query("select SXMC from OA_SX where " + where);
    while (rs.next()) list.add(rs.getString(1));
    return list;
  }
}
