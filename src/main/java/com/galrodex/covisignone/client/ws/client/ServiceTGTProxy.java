/*
 * Asks the SSO server which user a ticket belongs to. getTicketUserInfo wraps the request's ticket
 * and provider name in a SOAP envelope and posts it with the shared commons-httpclient client. The
 * target is the endpoint from setEndpoint or, if none was set, one built from
 * covisignone.properties. The first cidmUserVo in the reply becomes the response. A non-200
 * status, and any transport or XML failure, reach the caller as exceptions.
 */
package com.galrodex.covisignone.client.ws.client;

import com.galrodex.covisignone.client.util.CommonUtils;
import com.galrodex.covisignone.client.util.HttpClient3Factory;
import com.galrodex.covisignone.client.util.PropManager;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * SSO 서버의 ServiceTGT 웹서비스(SOAP 1.1) 클라이언트
 */
public class ServiceTGTProxy {

	private String endpoint;

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public GetTicketUserInfoResponse getTicketUserInfo(GetTicketUserInfoRequest getTicketUserInfoRequest) throws Exception {
		// A null request or serviceTGT throws NullPointerException here.
		GetTicketUserInfoRequestServiceTGT serviceTGT = getTicketUserInfoRequest.getServiceTGT();
		Element serviceTGTElement = new Element("serviceTGT");
		serviceTGTElement.addContent(new Element("coviTicket").setText(CommonUtils.toString(serviceTGT.getCoviTicket())));
		serviceTGTElement.addContent(new Element("providerName").setText(CommonUtils.toString(serviceTGT.getProviderName())));
		Namespace soapNs = Namespace.getNamespace("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		// Only Envelope and Body carry the soapenv namespace; getTicketUserInfoRequest and its
		// children are sent without one.
		Element body = new Element("Body", soapNs).addContent(new Element("getTicketUserInfoRequest").addContent(serviceTGTElement));
		String message = new XMLOutputter().outputString(new Document(new Element("Envelope", soapNs).addContent(body)));

		PostMethod method = new PostMethod(endpoint != null ? endpoint : defaultEndpoint());
		// SOAP 1.1 expects a SOAPAction header; the value here is an empty quoted string.
		method.setRequestHeader("SOAPAction", "\"\"");
		method.setRequestEntity(new StringRequestEntity(message, "text/xml", "UTF-8"));
		try {
			int httpStatusCode = HttpClient3Factory.getInst().executeMethod(method);
			if (httpStatusCode != 200) {
				throw new Exception(new StringBuffer("ServiceTGT Error. Status Code=[").append(httpStatusCode).append("]").toString());
			}
			SAXBuilder builder = new SAXBuilder();
			// 외부 엔티티 처리 차단
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document reply = builder.build(new ByteArrayInputStream(method.getResponseBody()));
			// ElementFilter with a bare name matches cidmUserVo in any namespace at any depth;
			// only the first match is used.
			Iterator iter = reply.getDescendants(new ElementFilter("cidmUserVo"));
			GetTicketUserInfoResponse getTicketUserInfoResponse = new GetTicketUserInfoResponse();
			if (iter.hasNext()) {
				getTicketUserInfoResponse.cidmUserVo = new CidmUserVo((Element) iter.next());
			}
			return getTicketUserInfoResponse;
		} finally {
			// Returns the connection to the shared multi-threaded pool on every path, including
			// when an exception was thrown above.
			method.releaseConnection();
		}
	}

	// http://<첫 번째 covisignone.server.ips>:<port>/<context>/services/ServiceTGT
	private String defaultEndpoint() {
		String port = PropManager.getInst().getProp("covisignone.server.port");
		String context = PropManager.getInst().getProp("covisignone.server.context");
		StringBuffer sbURL = new StringBuffer("http://").append(
				new StringTokenizer(PropManager.getInst().getProp("covisignone.server.ips"), ",").nextToken());
		if (CommonUtils.isNotBlank(port)) {
			sbURL.append(":").append(port);
		}
		sbURL.append("/");
		if (CommonUtils.isNotBlank(context)) {
			sbURL.append(context).append("/");
		}
		return sbURL.append("services/ServiceTGT").toString();
	}
}
