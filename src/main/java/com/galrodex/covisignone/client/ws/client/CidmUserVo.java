/*
 * Holds one user record taken from a cidmUserVo reply element. The package-private constructor
 * fills each field from the child element of the same name, so only code in this package, such as
 * ServiceTGTProxy, builds one, and the getters return what was read.
 */
package com.galrodex.covisignone.client.ws.client;

import org.jdom.Element;

/**
 * ServiceTGT 웹서비스가 돌려주는 사용자 정보 (값은 암호화되어 있음)
 */
public class CidmUserVo {
	private String loginid;
	private String loginpw;
	private String empno;
	private String gr_code;
	private String displayname;
	private String email;
	private String ad_mobile;
	private String ssoerrormessage;

	/** 응답의 cidmUserVo element에서 값을 읽음 */
	CidmUserVo(Element vo) {
		// Children are looked up in the element's own namespace; a missing child leaves the field
		// null, and an empty one gives "".
		loginid = vo.getChildText("loginid", vo.getNamespace());
		loginpw = vo.getChildText("loginpw", vo.getNamespace());
		empno = vo.getChildText("empno", vo.getNamespace());
		gr_code = vo.getChildText("gr_code", vo.getNamespace());
		displayname = vo.getChildText("displayname", vo.getNamespace());
		email = vo.getChildText("email", vo.getNamespace());
		ad_mobile = vo.getChildText("ad_mobile", vo.getNamespace());
		ssoerrormessage = vo.getChildText("ssoerrormessage", vo.getNamespace());
	}

	public String getLoginid() {
		return loginid;
	}

	public String getLoginpw() {
		return loginpw;
	}

	public String getEmpno() {
		return empno;
	}

	public String getGr_code() {
		return gr_code;
	}

	public String getDisplayname() {
		return displayname;
	}

	public String getEmail() {
		return email;
	}

	public String getAd_mobile() {
		return ad_mobile;
	}

	public String getSsoerrormessage() {
		return ssoerrormessage;
	}
}
