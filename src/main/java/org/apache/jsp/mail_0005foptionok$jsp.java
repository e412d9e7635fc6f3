/*
 * Saves the logged-in user's mail options and then sends the browser on with a small script. It
 * first reads UserInfor from the session, and a missing user or a YGID of 0 sends the request to
 * logout.jsp. Otherwise it works out a bar ID from the request or the session, loads that bar's
 * information into the session on a short-lived connection, and closes that connection. It then
 * escapes the form fields and either updates the user's OA_YJSZ row or inserts a new one on a
 * second connection. The page then redirects to mail_option.jsp or alerts and steps back.
 */
package org.apache.jsp;

import com.ijipin.database.DataAction;
import com.ijipin.database.DataConn;
import com.ijipin.database.KeyGenerator;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class mail_0005foptionok$jsp extends HttpJspBase {

  public mail_0005foptionok$jsp( ) {
  }

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  // Doubles single quotes so the value stays inside its SQL string literal
  private static String sqlText(String value) {
    // Doubling a quote turns O'Neil into O''Neil, so the database reads it as one literal
    // character. A null value is returned as null.
    return value == null ? null : value.replace("'", "''");
  }

  // Only plain integers go into the statement unquoted
  private static String sqlNumber(String value) {
    // "12" and "-3" pass unchanged. An empty value, "1.5" or "1 or 1=1" all become "0", so nothing
    // else can reach an unquoted column.
    return value != null && value.matches("-?\\d+") ? value : "0";
  }

  // Escapes the text for a single-quoted JavaScript string
  private static String jsText(String value) {
    // Backslashes are replaced first, so the backslashes added for quotes and line breaks are not
    // doubled again. For example, it's becomes it\'s.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;



    try {
      // The flag is checked again under the lock, so _jspx_init runs once even when requests
      // arrive together.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context creates its writer, so the output is
      // encoded as gb2312.
      response.setContentType("text/html;charset=gb2312");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");

   DataConn conn = null;

    
    
    
    UserInfor userInfor = null;
    
    
   
//登录信息
    int  userId = 0;
    


   
  //基本部分    
    boolean isRight=false;  

    String contextPath  =request.getContextPath();
    String  serverName  =request.getServerName();
    String  port        =Integer.toString(request.getServerPort());                         


    userInfor=(UserInfor)session.getAttribute("UserInfor");

//判断session质量    
	if(userInfor!=null && userInfor.getYGID()!=0)
	{
		
      userId =userInfor.getYGID();

//从request获得二级栏目ID的值（使用不同通道）
		String lMTitle="";  //栏目的名称  
		int subBarId=0;      //当前面包屑栏目的ID
		String subLMTitle=""; 
		String formBarId = request.getParameter("second_barid");	
		// A non-numeric second_barid makes parseInt throw, and the outer Throwable handler then
		// takes over the page.
		subBarId = Integer.parseInt(Convert.toZeroStr(formBarId));      
		
//判断客户端是否已经传递栏目号过来,如果栏目号过来了，就将此变量放入session中	
		BarInfor myBarInfor = (BarInfor)session.getAttribute("BarInfor");
		// Only one case changes subBarId: the request gave 0 and the session holds a bar with a
		// non-zero ID. For example, no parameter and a session LMID of 7 give 7.
		if(myBarInfor==null || myBarInfor.getLMID()==0 || myBarInfor.getLMID()!=subBarId || subBarId==0) 	
		{
			if(myBarInfor!=null && myBarInfor.getLMID()!=0 && subBarId==0) 
			{
				subBarId=myBarInfor.getLMID();
			}	
		}
		
		if(subBarId!=0)
		{
//连接数据库			
			conn = new DataConn();
			try {
			BarInfor barInfor=null;
			
			Bar bar = new Bar(conn);
//根据栏目ID号获取栏目信息
			barInfor=bar.getInfor(subBarId);	 
			if(barInfor!=null)
			{
				// The bar is stored in the session so that later requests without second_barid can
				// fall back to it.
				session.setAttribute("BarInfor",barInfor);
				subLMTitle = bar.getParentBarName(subBarId);
				lMTitle=barInfor.getLMMC();
			}
			
//制度权限操作			
				Right right = new Right(conn);	 			
				isRight=right.isBarManager(userId,subBarId);
				
				
//功能模块操作			
			Module module = new Module(conn);
//栏目句柄			
			String sqllm="";
			// For subBarId 7 this builds the clause "SXLM=7 order by SXSX".
			sqllm="SXLM="+subBarId+" order by SXSX"; //获取主栏目
			module.getList(sqllm).iterator();	
			// This connection is closed before the save opens its own.
			} finally {
				// The close sits in finally, so the connection is closed even if Bar, Right or
				// Module throws.
				conn.close();
			}
		} 
		
		

out.write("\r\n");
out.write("\r\n");

  try { //javabean方式
	out.println("正在添加数据.......");

	String importance=sqlText(Convert.toGBK(request.getParameter("importance")));
	String reach=sqlNumber(Convert.toZeroStr(request.getParameter("reach")));
    String read=sqlNumber(Convert.toZeroStr(request.getParameter("read")));
	String reply=sqlNumber(Convert.toZeroStr(request.getParameter("reply")));
	String replyto=sqlNumber(Convert.toZeroStr(request.getParameter("replyto")));
    String replyName=sqlText(Convert.toGBK(request.getParameter("replyName")));
	String replyto2=sqlText(Convert.toGBK(request.getParameter("replyto2")));
	String folder=Convert.toZeroStr(request.getParameter("folder"));
    String saveto=sqlNumber(Convert.toZeroStr(request.getParameter("saveto")));
	// A missing or non-integer saveto has already become "0" in sqlNumber, and here it defaults to
	// 2.
	if(saveto.equals("0"))
	{
		saveto="2";
	}
	
	conn = new DataConn();  
	

//数据库表各项字段初始化
	String fieldParam="";
    String field="";
	String value="0";
//当前操作人
	int myPersonNO=userInfor.getYGID();	

	String myTable="OA_YJSZ";
	
	DataAction dataAction = new DataAction(conn);
	boolean bView=false;
	// Looking up SZRY decides between update and insert, so each user keeps a single settings row.
	bView = dataAction.isExist("OA_YJSZ","SZRY="+myPersonNO);
	if(bView==true)
	{
		fieldParam="SZRY,SZZY,SZSD,SZYD,SZHF,SZHFID,SZHFRY,SZHFDZ,SZBC";		
		// Text values are wrapped in quotes and numbers are left bare. The array order must match
		// the nine columns in fieldParam.
		String fieldvalueParam[] = new String[]{String.valueOf(myPersonNO),"'"+importance+"'",reach,read,reply,replyto,"'"+replyName+"'","'"+replyto2+"'",saveto};
		field="SZRY="+myPersonNO;
		bView = dataAction.update(myTable,fieldParam.split(","),fieldvalueParam,field);
	}
	else
	{
 System.out.print("ff12");
//初始化最大ID		
		KeyGenerator keyGenerator = KeyGenerator.getInstance();
		// The insert needs a fresh SZID, which the key generator supplies for this table.
		value = String.valueOf(keyGenerator.getNextKey(myTable));
		fieldParam="SZID,SZRY,SZZY,SZSD,SZYD,SZHF,SZHFID,SZHFRY,SZHFDZ,SZBC";		
		// The ten comma-joined values must follow the column order in fieldParam.
		String fieldvalueParam= value+","+myPersonNO+",'"+importance+"',"+reach+","+read+","+reply+","+replyto+",'"+replyName+"','"+replyto2+"',"+saveto;	
		bView = dataAction.add(myTable,fieldParam,fieldvalueParam);
	}
	String localURL = "";
	String strScript = "";

	if (bView==false) 
	{
		// The failure message goes through jsText, so quotes or line breaks in it cannot end the
		// alert string early.
		String	strMessage=dataAction.getMessage();
		out.println("<Script Language='javaScript'>");
		out.println("alert('"+jsText(strMessage)+"');");
		out.println("history.go(-1);");
		out.println("</Script>");
	}
	else 
	{
		localURL="mail_option.jsp";
		out.println("<Script Language='javaScript'>");
		out.println("document.location.href=\""+localURL+"\"");
		out.println("</Script>");
    }	
 } catch(Exception ex){
		// Any failure while saving is reported through the same alert-and-go-back script as a
		// failed update.
		System.out.println("Error="+ex);
		out.println("<Script Language='javaScript'>");
		out.println("alert('"+jsText(ex.toString())+"');");
		out.println("history.go(-1);");
		out.println("</Script>");
	} finally {
		// This closes the save connection whether the save succeeded or threw.
		if (conn != null) conn.close();
	}
   
 
	} else {
//传递错误信息
       response.sendRedirect(contextPath+"/logout.jsp");
}

    } catch (Throwable t) {
      // Buffered output is cleared so that the error page does not appear after half-written
      // content.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path, including after a redirect or an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
