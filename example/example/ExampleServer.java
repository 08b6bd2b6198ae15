/*
 * Serves one plain-text page from embedded Jetty that reports whether the caller is signed on.
 * Every GET builds a new client over its own request and response, and the path then picks between
 * signing out and validating. After validate() succeeds, the page prints the user fields it left
 * in the HTTP session; otherwise it prints the session's _covi_error_ text.
 */
package example;

import com.galrodex.covisignone.client.CoviSignOneClient;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The library's example: a page protected by CoviSignOneClient in embedded Jetty on port 8080.
 * "/" signs on with validate() and shows the session's user; "/logout" calls ssoLogout().
 */
public class ExampleServer extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		CoviSignOneClient client = new CoviSignOneClient(request, response);
		HttpSession session = request.getSession();
		response.setContentType("text/plain; charset=UTF-8");
		if ("/logout".equals(request.getPathInfo())) {
			client.ssoLogout();
			response.getWriter().println("Signed out.");
		} else if (client.validate()) {
			response.getWriter().println(new StringBuffer("Signed in: loginid=").append(session.getAttribute("_loginid_"))
					.append(", displayname=").append(session.getAttribute("_displayname_"))
					.append(", email=").append(session.getAttribute("_email_")).toString());
		} else {
			response.getWriter().println(new StringBuffer("Not signed in: ").append(session.getAttribute("_covi_error_")).toString());
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(8080);
		// SESSIONS gives the context a session handler, which request.getSession() in doGet relies
		// on.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(ExampleServer.class, "/*");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
