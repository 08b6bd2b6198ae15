/*
 * Holds the ticket and provider name that the proxy writes as the coviTicket and providerName
 * elements, each passed through CommonUtils.toString first.
 */
package com.galrodex.covisignone.client.ws.client;

/**
 * ServiceTGT 웹서비스 요청의 serviceTGT (coviTicket, providerName)
 */
public class GetTicketUserInfoRequestServiceTGT {
	private String coviTicket;
	private String providerName;

	public String getCoviTicket() {
		return coviTicket;
	}

	public void setCoviTicket(String coviTicket) {
		this.coviTicket = coviTicket;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
