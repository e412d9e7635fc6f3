/*
 * Form parameter helpers: toZeroStr turns null or empty into "0", and toGBK reads ISO-8859-1 bytes
 * back as GBK and keeps null.
 */
package com.ijipin.tool;

import java.io.UnsupportedEncodingException;

public class Convert {
  public static String toZeroStr(String s) {
    return s == null || s.isEmpty() ? "0" : s;
  }

  //容器按 ISO-8859-1 解出的参数，重新按 GBK 解码
  public static String toGBK(String s) throws UnsupportedEncodingException {
    return s == null ? null : new String(s.getBytes("ISO-8859-1"), "GBK");
  }
}
