/*
 * Wraps the serviceTGT part that ServiceTGTProxy.getTicketUserInfo reads; set it before that call,
 * which does not check for null.
 */
package com.galrodex.covisignone.client.ws.client;

/**
 * ServiceTGT 웹서비스 getTicketUserInfo 요청
 */
public class GetTicketUserInfoRequest {
	private GetTicketUserInfoRequestServiceTGT serviceTGT;

	public GetTicketUserInfoRequestServiceTGT getServiceTGT() {
		return serviceTGT;
	}

	public void setServiceTGT(GetTicketUserInfoRequestServiceTGT serviceTGT) {
		this.serviceTGT = serviceTGT;
	}
}
