/*
 * Validates a ticket by asking the sign-on web service which user it belongs to, then storing that
 * user's decoded fields in the session. The ticket sent is CTGT, together with the configured
 * application id. An optional "endpoint" request parameter redirects the proxy, but only to a host
 * listed in covisignone.server.ips. A missing ticket, a rejected endpoint, a null response, a null
 * user or a non-empty error message each set _covi_assert_ to "N" with a reason and return false.
 * Otherwise fixed "_name_" attributes are written and _covi_assert_ receives the decoded login id.
 */
package com.galrodex.covisignone.client.validation;

import com.galrodex.covisignone.client.util.CommonUtils;
import com.galrodex.covisignone.client.util.PropManager;
import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.PasswordEncoder;
import com.galrodex.covisignone.client.ws.client.CidmUserVo;
import com.galrodex.covisignone.client.ws.client.GetTicketUserInfoRequest;
import com.galrodex.covisignone.client.ws.client.GetTicketUserInfoRequestServiceTGT;
import com.galrodex.covisignone.client.ws.client.GetTicketUserInfoResponse;
import com.galrodex.covisignone.client.ws.client.ServiceTGTProxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Webservice를 사용하여 Ticket을 Validation
 */
public class WebServiceBasedValidator implements WebServiceValidator {

	public boolean validate(HttpServletRequest request, String CTGT, String CSID, String CTGC, String CTGM) throws Exception {

		boolean bResult = false;
		HttpSession session = request.getSession();
		String endPoint = CommonUtils.toString(request.getParameter("endpoint"));

		// Request Value
		String coviTicket = CommonUtils.toString(CTGT);
		PropManager.getInst().getProp("covisiognone.client.ip");
		String providerName = PropManager.getInst().getProp("covisignone.client.appId");

		if ("".equals(coviTicket)) {
			session.setAttribute("_covi_assert_", "N");
			session.setAttribute("_covi_error_", "Ticket is null.");
			return false;
		}

		ServiceTGTProxy serviceTGTProxy = new ServiceTGTProxy();
		// Without an endpoint parameter the proxy keeps the endpoint it was constructed with.
		if (!"".equals(endPoint)) {
			if (!isServerEndpoint(endPoint)) {
				session.setAttribute("_covi_assert_", "N");
				session.setAttribute("_covi_error_", "Invalid endpoint.");
				return false;
			}
			serviceTGTProxy.setEndpoint(endPoint);
		}

		GetTicketUserInfoRequestServiceTGT getTicketUserInfoRequestServiceTGT = new GetTicketUserInfoRequestServiceTGT();
		getTicketUserInfoRequestServiceTGT.setCoviTicket(coviTicket);
		getTicketUserInfoRequestServiceTGT.setProviderName(providerName);

		GetTicketUserInfoRequest getTicketUserInfoRequest = new GetTicketUserInfoRequest();
		getTicketUserInfoRequest.setServiceTGT(getTicketUserInfoRequestServiceTGT);

		GetTicketUserInfoResponse getTicketUserInfoResponse = serviceTGTProxy.getTicketUserInfo(getTicketUserInfoRequest);
		// Response Check
		if (getTicketUserInfoResponse == null) {
			session.setAttribute("_covi_assert_", "N");
			session.setAttribute("_covi_error_", "Response is null.");
			return false;
		}

		CidmUserVo cIdmUserVo = getTicketUserInfoResponse.getCidmUserVo();
		if (cIdmUserVo == null) {
			session.setAttribute("_covi_assert_", "N");
			session.setAttribute("_covi_error_", "UserInfo is null.");
			return false;
		}

		// Tested on the raw value, so any non-empty message fails and is stored still encoded.
		String ssoErrorMessage = CommonUtils.toString(cIdmUserVo.getSsoerrormessage());
		if (!"".equals(ssoErrorMessage)) {
			session.setAttribute("_covi_assert_", "N");
			session.setAttribute("_covi_error_", ssoErrorMessage);
			return false;
		}

		String loginID = CommonUtils.toString(cIdmUserVo.getLoginid());
		String loginPW = CommonUtils.toString(cIdmUserVo.getLoginpw());
		String empNo = CommonUtils.toString(cIdmUserVo.getEmpno());
		String gr_code = CommonUtils.toString(cIdmUserVo.getGr_code());
		String displayName = CommonUtils.toString(cIdmUserVo.getDisplayname());
		String eMail = CommonUtils.toString(cIdmUserVo.getEmail());
		String ad_mobile = CommonUtils.toString(cIdmUserVo.getAd_mobile());
		String ssoerrormessage = CommonUtils.toString(cIdmUserVo.getSsoerrormessage());

		// Each non-empty field is decoded; empty ones stay "" in the session.
		PasswordEncoder pwdEncoder = new DefaultPasswordEncoder();

		if (!"".equals(loginID)) {
			loginID = pwdEncoder.decode(loginID);
		}
		if (!"".equals(loginPW)) {
			loginPW = pwdEncoder.decode(loginPW);
		}
		if (!"".equals(empNo)) {
			empNo = pwdEncoder.decode(empNo);
		}
		if (!"".equals(gr_code)) {
			gr_code = pwdEncoder.decode(gr_code);
		}
		if (!"".equals(displayName)) {
			displayName = pwdEncoder.decode(displayName);
		}
		if (!"".equals(eMail)) {
			eMail = pwdEncoder.decode(eMail);
		}
		if (!"".equals(ad_mobile)) {
			ad_mobile = pwdEncoder.decode(ad_mobile);
		}
		if (!"".equals(ssoerrormessage)) {
			ssoerrormessage = pwdEncoder.decode(ssoerrormessage);
		}

		// Session Set
		session.setAttribute("_covi_assert_", loginID);
		// _covi_assert_ and _loginid_ both hold the decoded login id, so an empty id still returns
		// true with an empty assert value.
		session.setAttribute("_loginid_", loginID);
		session.setAttribute("_loginpw_", loginPW);
		session.setAttribute("_empno_", empNo);
		session.setAttribute("_gr_code_", gr_code);
		session.setAttribute("_displayname_", displayName);
		session.setAttribute("_email_", eMail);
		session.setAttribute("_ad_mobile_", ad_mobile);
		session.setAttribute("_ssoerrormessage_", ssoerrormessage);
		if (!"".equals(ssoerrormessage)) {
			session.setAttribute("_covi_error_", ssoerrormessage);
		} else {
			session.setAttribute("_covi_error_", "");
		}

		return true;
	}

	/**
	 * Accepts the endpoint when a trimmed, non-blank entry of covisignone.server.ips equals its
	 * host or its host:port authority, ignoring case; scheme and path are not compared. With
	 * entries "hostA, hostB:8443", an endpoint on hostB:8443 matches by authority, but one on
	 * plain hostB matches neither. A missing property or a malformed URL returns false.
	 */
	private boolean isServerEndpoint(String endPoint) {
		String ips = PropManager.getInst().getProp("covisignone.server.ips");
		if (ips == null) {
			return false;
		}
		URL url;
		try {
			url = new URL(endPoint);
		} catch (MalformedURLException e) {
			return false;
		}
		String host = url.getHost();
		String authority = url.getAuthority();
		StringTokenizer st = new StringTokenizer(ips, ",");
		while (st.hasMoreTokens()) {
			String serverIp = st.nextToken().trim();
			if (serverIp.length() > 0
					&& (serverIp.equalsIgnoreCase(host) || serverIp.equalsIgnoreCase(authority))) {
				return true;
			}
		}
		return false;
	}

}
