/*
 * Owns one JDBC connection, opened from the driver, url, user and password in database.properties.
 * Every query or update runs as a new prepared statement, and its optional arguments fill the ?
 * marks in order. With no arguments, the SQL text runs exactly as given. ResultSets from query
 * read through this connection, so read them before close.
 */
package com.ijipin.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class DataConn {
  private final Connection conn;

  //连接参数取自 classpath 上的 database.properties
  public DataConn() throws Exception {
    Properties settings = new Properties();
    settings.load(DataConn.class.getResourceAsStream("/database.properties"));
    Class.forName(settings.getProperty("driver"));
    conn = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
  }

  public ResultSet query(String sql, Object... params) throws SQLException {
    return prepare(sql, params).executeQuery();
  }

  public int execute(String sql, Object... params) throws SQLException {
    return prepare(sql, params).executeUpdate();
  }

  private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
    PreparedStatement statement = conn.prepareStatement(sql);
    // JDBC parameter indexes start at 1, so params[0] binds the first ?.
    for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
    return statement;
  }

  public void close() throws SQLException {
    conn.close();
  }
}
