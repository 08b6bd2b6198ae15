/*
 * Same signature as TicketValidator, but an unrelated type, so the two aren't interchangeable.
 */
package com.galrodex.covisignone.client.validation;

import javax.servlet.http.HttpServletRequest;

/**
 * Webservice를 사용하여 Ticket을 Validation
 */
public interface WebServiceValidator {
	boolean validate(HttpServletRequest request, String CTGT, String CSID, String CTGC, String CTGM) throws Exception;
}
