/*
 * Runs ticket sign-on through validate() against a local HTTP server, started from the tickets
 * file once for the class and stopped afterwards. Plain CTGT queries, or CSID plus CTGC, fill the
 * login id and e-mail. Queries with the WS prefix take the ticket from the CTGT parameter and also
 * fill _displayname_, _gr_code_ and _ad_mobile_. Failures are checked by the text left in
 * _covi_error_.
 */
package com.galrodex.covisignone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrodex.covisignone.client.util.XmlUtils;
import com.sun.net.httpserver.HttpServer;

import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import sso.SsoServerStub;

public class TicketSignOnTest {
	/**
	 * Prefix for every web-service query. The ticket then comes from the CTGT parameter, so WS
	 * with an empty CTGT fails with Ticket is null.
	 */
	private static final String WS = "coviCAT=dBb6VxwDgiqgQtyntwmW4W";
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SsoServerStub.start("stubs/tickets.properties");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	// validate() on a request with this query string (and CTGT / endpoint parameters, for the web service)
	private static HttpSession validate(String query, String ctgt, String endpoint, boolean expected) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("Accept-Language", "ko-KR");
		request.setQueryString(query);
		request.setParameter("CTGT", ctgt);
		request.setParameter("endpoint", endpoint);
		// The expected outcome is asserted here, so callers only read attributes from the returned
		// session.
		assertEquals(expected, new CoviSignOneClient(request, new MockHttpServletResponse()).validate());
		return request.getSession();
	}

	@Test
	public void urlTicketSignsOn() {
		MockHttpServletRequest noLanguage = new MockHttpServletRequest();
		noLanguage.setQueryString("CTGT=TGT-1001");
		// A request without Accept-Language must still sign on, and nothing the library logs or
		// prints may contain the ticket.
		String logged = TokenSignOnTest.logged(() -> assertTrue(new CoviSignOneClient(noLanguage, new MockHttpServletResponse()).validate()));
		assertFalse(logged.contains("TGT-1001"));
		HttpSession session = validate("CTGT=TGT-1001", null, null, true);
		assertEquals("hong", session.getAttribute("_covi_assert_"));
		assertEquals("hong", session.getAttribute("_loginid_"));
		assertEquals("hong@example.com", session.getAttribute("_email_"));
		// CSID with CTGC is the other ticket form, and here it resolves to a different user in the
		// tickets file.
		assertEquals("kim", validate("CSID=S1&CTGC=TGC-2002", null, null, true).getAttribute("_loginid_"));
	}

	@Test
	public void urlTicketErrors() {
		assertEquals("Invalid ticket.", validate("CTGT=TGT-0000", null, null, false).getAttribute("_covi_error_"));
		assertEquals("Sign On ctgt or ctgc is null.", validate("CSID=S1", null, null, false).getAttribute("_covi_error_"));
	}

	@Test
	public void xmlReplyFieldIsRead() {
		XmlUtils xmlUtils = new XmlUtils();
		assertEquals("a@b", xmlUtils.getTextForElement("<r><covi-signone><loginid>a</loginid><email>a@b</email></covi-signone></r>", "email"));
		// An email element outside covi-signone is not read, so the result is null.
		assertNull(xmlUtils.getTextForElement("<r><other><email>a@b</email></other></r>", "email"));
	}

	@Test
	public void webServiceSignsOn() {
		HttpSession session = validate(WS + "&CTGT=TGT-1001", "TGT-1001", null, true);
		assertEquals("hong", session.getAttribute("_loginid_"));
		assertEquals("Hong Gildong", session.getAttribute("_displayname_"));
		assertEquals("G10", session.getAttribute("_gr_code_"));
		assertEquals("010-1234-5678", session.getAttribute("_ad_mobile_"));
		// A successful sign-on leaves _covi_error_ as an empty string rather than absent.
		assertEquals("", session.getAttribute("_covi_error_"));
	}

	@Test
	public void webServiceErrors() {
		assertEquals("Invalid ticket.", validate(WS, "TGT-0000", null, false).getAttribute("_covi_error_"));
		assertEquals("Invalid endpoint.", validate(WS, "TGT-1001", "http://elsewhere.example/sso/services/ServiceTGT", false).getAttribute("_covi_error_"));
		assertEquals("Ticket is null.", validate(WS, "", null, false).getAttribute("_covi_error_"));
		// This host and port pass the endpoint check, but the path is not served. The HTTP call
		// therefore fails, and the error starts with Sign On Exception.
		String notFound = (String) validate(WS, "TGT-1001", "http://127.0.0.1:8180/sso/services/None", false).getAttribute("_covi_error_");
		assertTrue(notFound.startsWith("Sign On Exception."));
	}
}
