/*
 * Validates a ticket by posting it to a sign-on server and copying the server's reply into the
 * session. validate computes a SHA MAC over the ticket values and the configured client IP. It
 * posts them with the application id to the first URL from makeValidateURL and parses the XML
 * reply into a flat name/value list. makeSignOnSession rejects a reply carrying a real error
 * message; otherwise it decodes each value into a "_name_" session attribute. Every failure sets
 * _covi_assert_ to "N" and puts a reason in _covi_error_.
 */
package com.galrodex.covisignone.client.validation;

import com.galrodex.covisignone.client.util.CommonUtils;
import com.galrodex.covisignone.client.util.HttpClient3Factory;
import com.galrodex.covisignone.client.util.PropManager;
import com.galrodex.covisignone.client.util.XmlUtils;
import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.PasswordEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlBasedTicketValidator implements TicketValidator {

	private HttpClient httpClient;
	protected final Log logger = LogFactory.getLog(this.getClass());
	private PasswordEncoder passwordEncoder = new DefaultPasswordEncoder();

	public boolean validate(HttpServletRequest request, String CTGT,
			String CSID, String CTGC, String CTGM) throws Exception {

		boolean bResult = false;
		HttpSession session = request.getSession();
		
		this.httpClient = HttpClient3Factory.getInst();

		List validateUrl = makeValidateURL();
		String clientIP = PropManager.getInst().getProp(
				"covisiognone.client.ip");

		String coviTicketGrantingMac = null;
		// With a non-empty CTGT the MAC covers CTGT plus the client IP; otherwise it covers CTGC,
		// CSID and the client IP. The CTGM field sent to the server carries this MAC, not the
		// caller's CTGM argument.
		if(!"".equals(CTGT)){
			coviTicketGrantingMac = passwordEncoder.getHashBySha(new StringBuffer(String.valueOf(CTGT)).append(clientIP).toString());
		}else{
			coviTicketGrantingMac = passwordEncoder.getHashBySha(new StringBuffer(String.valueOf(CTGC)).append(CSID).append(clientIP).toString());
		}

		logger.info(new StringBuffer("coviTicketGrantingMac=[").append(coviTicketGrantingMac).append("],IP=[").append(clientIP).append("]").toString());

		// Only the first configured server is used; an empty server list makes get(0) throw here,
		// outside the try, so the exception reaches the caller.
		PostMethod method = new PostMethod((String) validateUrl.get(0));
		NameValuePair paramProvider = new NameValuePair("providerName", PropManager.getInst().getProp("covisignone.client.appId"));
		NameValuePair paramCTGT = new NameValuePair("CTGT", CTGT);
		NameValuePair paramCSID = new NameValuePair("CSID", CSID);
		NameValuePair paramCTGC = new NameValuePair("CTGC", CTGC);
		NameValuePair paramCTGM = new NameValuePair("CTGM", coviTicketGrantingMac);

		httpClient.getParams().setParameter(
				"http.protocol.content-charset", "UTF-8");
		method.setRequestHeader("REMOTE_ADDR", clientIP);
		method.setRequestHeader("Accept-Language", CommonUtils.toString(request.getHeader("Accept-Language")));
		method.setRequestBody(new NameValuePair[]{paramCTGT, paramCSID, paramCTGC, paramCTGM,paramProvider});

		try {
			int httpStatusCode = httpClient.executeMethod(method);
			if (httpStatusCode == 200) {
				byte responseBody[] = method.getResponseBody();
				// Decoded with the JVM default charset.
				String xmlUserInfo = new String(responseBody);
				List lstUserInfo = XmlUtils.getTextForElements(xmlUserInfo);
				logger.info(new StringBuffer("List Size=[").append(lstUserInfo.size()).append("]").toString());

				if (lstUserInfo != null && lstUserInfo.size() > 0) {
					bResult = makeSignOnSession(session, lstUserInfo);
				} else {
					logger.info("Transfer userinfo is null.");
					session.setAttribute("_covi_assert_", "N");
					session.setAttribute("_covi_error_", "Transfer userinfo is null.");
				}

			} else {
				logger.info(new StringBuffer("HttpClient Error. Status Code=[")
						.append(httpStatusCode).append("]").toString());
				session.setAttribute("_covi_assert_", "N");
				session.setAttribute("_covi_error_", new StringBuffer("HttpClient Error. Status Code=[").append(httpStatusCode).append("]").toString());
			}

		} catch (Exception ex) {
			logger.error(ex);
			session.setAttribute("_covi_assert_", "N");
			session.setAttribute("_covi_error_", new StringBuffer("Sign On Exception.-->[").append(ex.toString()).append("]").toString());
		} finally {
			// Runs on every path, so the connection is released even after an exception.
			method.releaseConnection();
		}
		return bResult;
	}

	private List makeValidateURL() {
		List serverIPs = new ArrayList();
		List serverURL = new ArrayList();

		String port = PropManager.getInst().getProp("covisignone.server.port");
		String context = PropManager.getInst().getProp("covisignone.server.context");
		String ips = PropManager.getInst().getProp("covisignone.server.ips");

		StringTokenizer st = new StringTokenizer(ips, ",");

		while (st.hasMoreTokens()) {
			serverIPs.add(st.nextToken());
		}
		for (int idx = 0; idx < serverIPs.size(); idx++) {
			StringBuffer sbURL = new StringBuffer();
			sbURL.append("http://").append(serverIPs.get(idx));
			if (CommonUtils.isNotBlank(port)) {
				sbURL.append(":").append(port);
			}
			sbURL.append("/");
			if (CommonUtils.isNotBlank(context)) {
				sbURL.append(context).append("/");
			}
			sbURL.append("simpleValidate");
			logger.info(sbURL.toString());
			serverURL.add(sbURL.toString());
		}
		return serverURL;
	}

	/**
	 * Expects the list to alternate name and value; an odd length makes get(idx + 1) throw. The
	 * first pass fails on a non-empty ssoerrormessage that differs from the encoded "[Does not
	 * exist.]" marker, and stores that value still encoded. The second pass decodes every
	 * non-empty value, ssoerrormessage included, and returns true.
	 */
	private boolean makeSignOnSession(HttpSession session, List lstUserInfo) {
		boolean bResult = true;
		String encErrorMsg = passwordEncoder.encode("[Does not exist.]");

		for (int idx = 0; idx < lstUserInfo.size(); idx += 2) {
			String name = (String) lstUserInfo.get(idx);
			String value = (String) lstUserInfo.get(idx + 1);

			if ("ssoerrormessage".equals(name)) {
				if (!"".equals(value) && encErrorMsg.equals(value)==false) {
					session.setAttribute("_covi_assert_", "N");
					session.setAttribute("_covi_error_", value);

					return false;
				}
			}
		}

		for (int idx = 0; idx < lstUserInfo.size(); idx += 2) {
			String name = (String) lstUserInfo.get(idx);
			String value = (String) lstUserInfo.get(idx + 1);
			if (value != null && !"".equals(value))
				value = passwordEncoder.decode(value);
			name = new StringBuffer("_").append(name).append("_").toString();

			session.setAttribute(name, value);
		}

		return bResult;
	}
}
