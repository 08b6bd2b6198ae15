/*
 * STAND-IN for the SSO server (a sign-in service that can't be had here); not rebuilt, only what the
 * client calls: POST /<context>/simpleValidate and the ServiceTGT web service POST /<context>/services/ServiceTGT.
 * It answers from a tickets file (ticket = loginid,loginpw,empno,gr_code,displayname,email,ad_mobile) and
 * listens where covisignone.properties points (covisignone.server.ips, .port, .context).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=sso.SsoServerStub -Dexec.args=stubs/tickets.properties
 */
package sso;

import com.galrodex.covisignone.client.util.PropManager;
import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.PasswordEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

public class SsoServerStub {
	private static final String[] FIELDS = {"loginid", "loginpw", "empno", "gr_code", "displayname", "email", "ad_mobile"};
	private static final PasswordEncoder encoder = new DefaultPasswordEncoder();

	public static void main(String[] args) throws Exception {
		start(args[0]);
		System.out.println("Stand-in SSO server started.");
	}

	public static HttpServer start(String ticketsFile) throws Exception {
		final Properties tickets = new Properties();
		InputStreamReader in = new InputStreamReader(new FileInputStream(ticketsFile), "UTF-8");
		tickets.load(in);
		in.close();
		PropManager prop = PropManager.getInst();
		String context = "/" + prop.getProp("covisignone.server.context") + "/";
		HttpServer server = HttpServer.create(new InetSocketAddress(prop.getProp("covisignone.server.ips").split(",")[0],
				Integer.parseInt(prop.getProp("covisignone.server.port"))), 0);
		server.createContext(context + "simpleValidate", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				Map form = new HashMap();
				String[] pairs = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&");
				for (int idx = 0; idx < pairs.length; idx++) {
					String[] pair = pairs[idx].split("=", 2);
					form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
				}
				String remoteAddr = exchange.getRequestHeaders().getFirst("REMOTE_ADDR");
				String ticket = value(form, "CTGT");
				String mac = "".equals(ticket) ? value(form, "CTGC") + value(form, "CSID") + remoteAddr : ticket + remoteAddr;
				if ("".equals(ticket)) {
					ticket = value(form, "CTGC");
				}
				String user = encoder.getHashBySha(mac).equals(form.get("CTGM")) ? tickets.getProperty(ticket) : null;
				reply(exchange, "text/xml", new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><covi-signone>")
						.append(userFields(user)).append("</covi-signone></response>").toString());
			}
		});
		server.createContext(context + "services/ServiceTGT", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String user = null;
				try {
					Document message = new SAXBuilder().build(exchange.getRequestBody());
					Iterator iter = message.getDescendants(new ElementFilter("coviTicket"));
					if (iter.hasNext()) {
						user = tickets.getProperty(((Element) iter.next()).getText());
					}
				} catch (org.jdom.JDOMException ex) {
					throw new java.io.IOException(ex);
				}
				reply(exchange, "text/xml", new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
						.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>")
						.append("<getTicketUserInfoResponse><cidmUserVo>").append(userFields(user))
						.append("</cidmUserVo></getTicketUserInfoResponse></soapenv:Body></soapenv:Envelope>").toString());
			}
		});
		server.start();
		return server;
	}

	// one element per field, each value encoded as the client decodes it; an unknown user gets a plain error message
	private static String userFields(String user) {
		StringBuffer sb = new StringBuffer();
		if (user == null) {
			return sb.append("<ssoerrormessage>Invalid ticket.</ssoerrormessage>").toString();
		}
		String[] values = user.split(",", -1);
		for (int idx = 0; idx < FIELDS.length; idx++) {
			sb.append("<").append(FIELDS[idx]).append(">").append(encoder.encode(values[idx])).append("</").append(FIELDS[idx]).append(">");
		}
		return sb.append("<ssoerrormessage></ssoerrormessage>").toString();
	}

	private static String value(Map form, String name) {
		return form.get(name) == null ? "" : (String) form.get(name);
	}

	private static void reply(HttpExchange exchange, String contentType, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
