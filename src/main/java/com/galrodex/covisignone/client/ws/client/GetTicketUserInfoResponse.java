/*
 * Result of getTicketUserInfo; cidmUserVo stays null when the reply has no such element.
 */
package com.galrodex.covisignone.client.ws.client;

/**
 * ServiceTGT 웹서비스 getTicketUserInfo 응답
 */
public class GetTicketUserInfoResponse {
	CidmUserVo cidmUserVo;

	public CidmUserVo getCidmUserVo() {
		return cidmUserVo;
	}
}
