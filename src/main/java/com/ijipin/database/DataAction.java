/*
 * Builds insert, update and existence-check SQL by splicing the caller's table name, field list,
 * values and where clause into the text as given, so string values must already carry their own
 * quotes.
 */
package com.ijipin.database;

import java.sql.SQLException;

//执行页面拼好的 SQL 片段
public class DataAction {
  private final DataConn conn;
  private String message = "";

  public DataAction(DataConn conn) {
    this.conn = conn;
  }

  public boolean isExist(String table, String where) throws SQLException {
    return conn.query("select 1 from " + table + " where " + where).next();
  }

  public boolean update(String table, String[] fields, String[] values, String where) {
    String set = "";
    // Pairs fields[i] with values[i]: {A,B} and {1,'x'} give A=1,B='x'; values needs at least
    // fields.length entries.
    for (int i = 0; i < fields.length; i++) set += (i == 0 ? "" : ",") + fields[i] + "=" + values[i];
    return execute("update " + table + " set " + set + " where " + where);
  }

  public boolean add(String table, String fields, String values) {
    return execute("insert into " + table + " (" + fields + ") values (" + values + ")");
  }

  private boolean execute(String sql) {
    try {
      conn.execute(sql);
      return true;
    } catch (SQLException e) {
      message = e.getMessage();
      return false;
    }
  }

  public String getMessage() {
    return message;
  }
}
