/*
 * Serves the web app from embedded Jetty through an in-memory connector and posts forms to
 * mail_optionok.jsp as a signed-in user. It then checks the OA_YJSZ rows, the session's BarInfor
 * and the page's reply. A shared DataConn opened in start reads the tables. Before each test,
 * clean empties the settings, manager, module and key tables, so key counters restart. The last
 * two tests call KeyGenerator, Bar, Right and Module directly.
 */
package org.apache.jsp;

import static org.junit.Assert.*;

import com.ijipin.database.DataConn;
import com.ijipin.database.KeyGenerator;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import java.sql.ResultSet;
import javax.servlet.jsp.JspFactory;
import org.apache.jasper.runtime.JspFactoryImpl;
import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.*;

public class MailOptionOkTest {
  static Server server = new Server();
  static LocalConnector connector = new LocalConnector(server);
  static WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
  static DataConn conn;

  @BeforeClass
  public static void start() throws Exception {
    JspFactory.setDefaultFactory(new JspFactoryImpl());
    webApp.setOverrideDescriptor("stubs/override-web.xml");
    server.addConnector(connector);
    server.setHandler(webApp);
    server.start();
    conn = new DataConn();
  }

  @AfterClass
  public static void stop() throws Exception {
    conn.close();
    server.stop();
  }

  @Before
  public void clean() throws Exception {
    conn.execute("delete from OA_YJSZ");
    conn.execute("delete from OA_LMGL");
    conn.execute("delete from OA_SX");
    conn.execute("delete from OA_ZJ");
  }

  /**
   * Returns the session cookie pair, cut from JSESSIONID up to the first semicolon in the reply.
   */
  static String signIn(int ygid) throws Exception {
    String answer = connector.getResponse("GET /login?ygid=" + ygid + " HTTP/1.0\r\n\r\n");
    return answer.substring(answer.indexOf("JSESSIONID"), answer.indexOf(';'));
  }

  /**
   * Content-Length counts chars, which equals bytes because every form here is ASCII; the reply is
   * turned back into bytes and decoded as GBK so Chinese text can be matched.
   */
  static String post(String cookie, String form) throws Exception {
    return new String(connector.getResponse("POST /mail_optionok.jsp HTTP/1.0\r\nCookie: " + cookie
        + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + form.length() + "\r\n\r\n" + form).getBytes("ISO-8859-1"), "GBK");
  }

  static ResultSet settings(int ygid) throws Exception {
    ResultSet rs = conn.query("select * from OA_YJSZ where SZRY=?", ygid);
    assertTrue(rs.next());
    return rs;
  }

  static int openConnections() throws Exception {
    ResultSet rs = conn.query("select count(*) from information_schema.sessions");
    rs.next();
    return rs.getInt(1);
  }

  /**
   * Skips the 11-character JSESSIONID= prefix and stops at the first dot to get the id the session
   * handler looks up.
   */
  static BarInfor sessionBar(String cookie) {
    return (BarInfor) webApp.getSessionHandler().getSession(cookie.substring(11, cookie.indexOf('.'))).getAttribute("BarInfor");
  }

  @Test
  public void firstSaveAddsTheUsersRow() throws Exception {
    // replyName carries percent-encoded GBK bytes and replyto2 a raw apostrophe; both must come
    // back as the text asserted below.
    String answer = post(signIn(7), "importance=1&reach=x&read=1&reply=0&replyto=1&replyName=%D5%C5%C8%FD&replyto2=a'b&folder=3");
    assertTrue(answer.contains("正在添加数据......."));
    assertTrue(answer.contains("document.location.href=\"mail_option.jsp\""));
    ResultSet rs = settings(7);
    assertTrue(rs.getInt("SZID") > 0);
    assertEquals("张三", rs.getString("SZHFRY"));
    assertEquals("a'b", rs.getString("SZHFDZ"));
    assertEquals(0, rs.getInt("SZSD"));
    assertEquals(2, rs.getInt("SZBC"));
  }

  @Test
  public void laterSaveUpdatesTheSameRow() throws Exception {
    String cookie = signIn(7);
    post(cookie, "replyName=a&saveto=1");
    int id = settings(7).getInt("SZID");
    post(cookie, "replyName=b&saveto=3");
    ResultSet rs = settings(7);
    assertEquals(id, rs.getInt("SZID"));
    assertEquals("b", rs.getString("SZHFRY"));
    assertEquals(3, rs.getInt("SZBC"));
    assertFalse(rs.next());
  }

  @Test
  public void refusedSaveShowsTheDatabasesMessage() throws Exception {
    // 51 characters are expected to exceed the SZHFRY column, so the save fails.
    String cookie = signIn(7), name = new String(new char[51]).replace('\0', 'x');
    String answer = post(cookie, "replyName=" + name);
    assertTrue(answer, answer.contains("alert('Value too long for column"));
    // Quotes must arrive as \' and the line break as \n so the message fits inside the alert's
    // string literal.
    assertTrue(answer, answer.contains("\\'" + name + "\\' (51)\"; SQL statement:\\n"));
    assertTrue(answer.contains("history.go(-1);"));
    // Sets every counter to Integer.MAX_VALUE, so the next getNextKey overflows in ZJZ+1 and
    // throws.
    conn.execute("update OA_ZJ set ZJZ=2147483647");
    int open = openConnections();
    answer = post(cookie, "replyName=a&second_barid=2");
    assertTrue(answer, answer.contains("alert('org.h2.jdbc.JdbcSQLDataException: Numeric value") && answer.contains("history.go(-1);"));
    // An unchanged H2 session count shows the failed request closed the connections it opened.
    assertEquals(open, openConnections());
    assertFalse(conn.query("select 1 from OA_YJSZ").next());
  }

  @Test
  public void withoutSignInGoesToLogout() throws Exception {
    // Both a cookie with no session and a user whose YGID is 0 must be redirected without writing
    // a row.
    for (String cookie : new String[] {"JSESSIONID=none", signIn(0)}) {
      String answer = post(cookie, "saveto=1");
      assertTrue(answer, answer.startsWith("HTTP/1.1 302") && answer.contains("/logout.jsp\r\n"));
    }
    assertFalse(conn.query("select 1 from OA_YJSZ").next());
  }

  @Test
  public void columnIsKeptInTheSession() throws Exception {
    conn.execute("merge into OA_LM key(LMID) values (9, 'a', 1)");
    String cookie = signIn(7);
    // second_barid loads column 9 into the session; a later post without it picks up the new name,
    // and an id with no row leaves 9 in place.
    post(cookie, "second_barid=9");
    assertEquals("a", sessionBar(cookie).getLMMC());
    conn.execute("update OA_LM set LMMC='b' where LMID=9");
    post(cookie, "saveto=1");
    assertEquals("b", sessionBar(cookie).getLMMC());
    post(cookie, "second_barid=99");
    assertEquals(9, sessionBar(cookie).getLMID());
  }

  @Test
  public void keysAreCountedPerTable() throws Exception {
    KeyGenerator keys = KeyGenerator.getInstance();
    int first = keys.getNextKey("OA_A");
    keys.getNextKey("OA_B");
    assertEquals(first + 1, keys.getNextKey("OA_A"));
  }

  @Test
  public void columnRulesAnswerForTheirOwnColumn() throws Exception {
    // Expects OA_LM row 2 to have a parent named 办公 and row 1 to have none.
    assertEquals("办公", new Bar(conn).getParentBarName(2));
    assertEquals("", new Bar(conn).getParentBarName(1));
    conn.execute("insert into OA_LMGL values (2, 7)");
    assertTrue(new Right(conn).isBarManager(7, 2));
    assertFalse(new Right(conn).isBarManager(8, 2));
    conn.execute("insert into OA_SX values (1, 'b', 2, 2), (2, 'a', 2, 1), (3, 'c', 1, 0)");
    // Only the rows with SXLM 2 match, ordered by SXSX, so 'a' (1) precedes 'b' (2).
    assertEquals(java.util.Arrays.asList("a", "b"), new Module(conn).getList("SXLM=2 order by SXSX"));
  }
}
