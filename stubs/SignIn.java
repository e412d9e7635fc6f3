// Stand-in for the application's sign-in, which is no part of this code:
// /login?ygid=N puts a UserInfor with YGID N into the session, /logout.jsp ends the session.
import com.ijipin.system.UserInfor;
import java.io.IOException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignIn extends HttpServlet {
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    if (request.getServletPath().equals("/login")) {
      UserInfor userInfor = new UserInfor();
      userInfor.setYGID(Integer.parseInt(request.getParameter("ygid")));
      request.getSession().setAttribute("UserInfor", userInfor);
    } else {
      request.getSession().invalidate();
    }
    response.getWriter().println("ok");
  }
}
