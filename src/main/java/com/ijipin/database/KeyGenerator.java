/*
 * The single shared instance keeps a separate counter for each table in its own OA_ZJ row. Each
 * call opens its own DataConn and closes it in finally, even when a statement throws.
 */
package com.ijipin.database;

import java.sql.ResultSet;

//各表的下一个主键，记在 OA_ZJ 表中
public class KeyGenerator {
  private static final KeyGenerator instance = new KeyGenerator();

  public static KeyGenerator getInstance() {
    return instance;
  }

  public synchronized int getNextKey(String table) throws Exception {
    DataConn conn = new DataConn();
    try {
      // When no row is updated, the table has no counter yet, so it starts at 1 and the next call
      // returns 2.
      if (conn.execute("update OA_ZJ set ZJZ=ZJZ+1 where ZJBM=?", table) == 0) {
        conn.execute("insert into OA_ZJ (ZJBM,ZJZ) values (?,1)", table);
      }
      ResultSet rs = conn.query("select ZJZ from OA_ZJ where ZJBM=?", table);
      rs.next();
      return rs.getInt(1);
    } finally {
      conn.close();
    }
  }
}
