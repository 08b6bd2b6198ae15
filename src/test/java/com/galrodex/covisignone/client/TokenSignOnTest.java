/*
 * Exercises token sign-on. getToken builds a CAUTK token, and validate() accepts it from the query
 * string or from a provider cookie; the session then stays signed in until ssoLogout. Helpers run
 * validate() on a fresh request from a chosen address and capture everything logged. The tests use
 * them to check refusals (wrong address, altered hash, empty or old token) and that the encoded
 * token never reaches the logs. JUnit rebuilds the shared request, response and client for each
 * test.
 */
package com.galrodex.covisignone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrodex.covisignone.client.util.CommonUtils;
import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TokenSignOnTest {
	private static final String TOKEN_QUERY = "coviCAT=dBb6VxwDgiqgQtyntwmW4A&CAUTK=";

	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final MockHttpServletResponse response = new MockHttpServletResponse();
	/**
	 * Built over the shared request; tests set its query string or parameters afterwards, and
	 * validate() still sees them.
	 */
	private final CoviSignOneClient client = new CoviSignOneClient(request, response);

	// validate() on a request from remoteAddr whose query string carries the token; returns _covi_error_ or "OK"
	private String validateToken(String token, String remoteAddr) {
		MockHttpServletRequest signOn = new MockHttpServletRequest();
		signOn.setQueryString(TOKEN_QUERY + token);
		// validate() compares this address with the one the token was made for; another address
		// gives Invalid IP.
		signOn.setRemoteAddr(remoteAddr);
		boolean signedOn = new CoviSignOneClient(signOn, new MockHttpServletResponse()).validate();
		return signedOn ? "OK" : (String) signOn.getSession().getAttribute("_covi_error_");
	}

	// what the library writes to its logs and to stdout while run runs
	static String logged(Runnable run) {
		StringWriter log = new StringWriter();
		Logger.getLogger("com.galrodex").addAppender(new WriterAppender(new SimpleLayout(), log));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		} finally {
			// Restores stdout and drops the appenders even when run throws, so a failed assertion
			// does not leave output captured.
			System.setOut(out);
			Logger.getLogger("com.galrodex").removeAllAppenders();
		}
		return log + printed.toString();
	}

	@Test
	public void tokenSignsOnAndSessionStaysSignedInUntilLogout() {
		request.setQueryString(TOKEN_QUERY + client.getToken("hong", "hong-pw", null));
		assertTrue(client.validate());
		HttpSession session = request.getSession();
		assertEquals("hong", session.getAttribute("_covi_assert_"));
		assertEquals("hong", session.getAttribute("_loginid_"));
		assertEquals("hong-pw", session.getAttribute("_loginpw_"));

		MockHttpServletRequest next = new MockHttpServletRequest();
		next.setSession(session);
		// A new request sharing only the session signs on with no token; after ssoLogout, the same
		// session is refused.
		assertTrue(new CoviSignOneClient(next, response).validate());
		new CoviSignOneClient(next, response).ssoLogout();
		assertFalse(new CoviSignOneClient(next, response).validate());
	}

	@Test
	public void badTokensAreRefused() throws Exception {
		String token = client.getToken("hong", "hong-pw", "N|Y|300");
		assertEquals("OK", validateToken(token, "127.0.0.1"));
		assertEquals("Invalid IP.", validateToken(token, "10.0.0.9"));
		// Changing the first character breaks the match with the 40-digit hash at the end. A token
		// starting with a becomes b, and any other becomes a.
		String changed = (token.charAt(0) == 'a' ? "b" : "a") + token.substring(1);
		assertEquals("Invalid Hash.", validateToken(changed, "127.0.0.1"));
		assertEquals("Sign On cautk info is null.", validateToken("", "127.0.0.1"));
		// Built with getAuthToken on a plaintext with an old time stamp, so the hash is valid and
		// only the time check fails.
		String old = new DefaultPasswordEncoder().getAuthToken(
				"2000.01.01.00.00.00|1|Y|N|300|127.0.0.1|127.0.0.1|5|hong|hong-pw|[NONE]|[NONE]|[NONE]", null);
		assertEquals("Invalid time stamp.", validateToken(old, "127.0.0.1"));
	}

	@Test
	public void tokenIsNotLogged() {
		String token = client.getToken("hong", "hong-pw", null);
		String logged = logged(() -> {
			assertEquals("OK", validateToken(token, "127.0.0.1"));
			assertEquals("hong", client.getID(token));
		});
		// The last 40 characters are the SHA hash; the encoded part before them must not appear in
		// anything captured.
		assertFalse(logged.contains(token.substring(0, token.length() - 40)));
	}

	@Test
	public void providerCookieSignsOnAndLogoutExpiresIt() {
		String token = client.getToken("hong", "hong-pw", null);
		request.setParameter("CAUTK", token);
		// setInfo copies the CAUTK parameter into a cookie named provider + _CAUTK and adds a
		// leading dot to the domain.
		client.setInfo("portal", "example.com");
		Cookie cookie = response.getCookie("portal_CAUTK");
		assertEquals(token, cookie.getValue());
		assertEquals(".example.com", cookie.getDomain());

		MockHttpServletRequest signOn = new MockHttpServletRequest();
		signOn.setCookies(cookie);
		MockHttpServletResponse logoutResponse = new MockHttpServletResponse();
		CoviSignOneClient provider = new CoviSignOneClient(signOn, logoutResponse);
		assertTrue(provider.validate("portal"));
		assertEquals("hong", provider.getID(signOn, "portal"));
		provider.ssoLogout("portal", "example.com");
		// Logout marks the session N and resends the cookie with max age 0 and the same dotted
		// domain, so the browser drops the one setInfo wrote.
		assertEquals("N", signOn.getSession().getAttribute("_covi_assert_"));
		assertEquals(0, logoutResponse.getCookie("portal_CAUTK").getMaxAge());
		assertEquals(".example.com", logoutResponse.getCookie("portal_CAUTK").getDomain());
	}

	@Test
	public void tokenValuesAreRead() throws Exception {
		// getID returns only the part of a login id after the backslash.
		String token = client.getToken("DOMAIN\\hong", "hong-pw", null);
		assertEquals("hong", client.getID(token));
		assertEquals("hong-pw", client.getPassword(token));
		assertTrue(CommonUtils.diffOfMinutes(client.getTime(token), System.currentTimeMillis()) < 60);
		// Dropping the first character makes getID return text starting with [ERROR] instead of
		// throwing.
		assertTrue(client.getID(token.substring(1)).startsWith("[ERROR]"));
	}

	@Test
	public void getParameterTakesEachValueFromTheQueryThenTheParameters() {
		request.setQueryString("CTGT=T1&CSID=S1&CTGC=C1");
		request.setParameter("CTGM", "M1");
		// MockHttpServletRequest does not fill parameters from setQueryString, so T1, S1 and C1
		// come from parsing the query. CTGM is absent there, so M1 comes from the parameters.
		assertEquals("T1", CommonUtils.getParameter(request, "CTGT", 0));
		assertEquals("S1", CommonUtils.getParameter(request, "CSID", 0));
		assertEquals("C1", CommonUtils.getParameter(request, "CTGC", 0));
		assertEquals("M1", CommonUtils.getParameter(request, "CTGM", 0));
	}
}
