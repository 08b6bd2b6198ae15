/*
 * Declares one boolean check of four ticket strings against an HTTP request.
 */
package com.galrodex.covisignone.client.validation;

import javax.servlet.http.HttpServletRequest;

public interface TicketValidator {
	boolean validate(HttpServletRequest request, String CTGT, String CSID, String CTGC, String CTGM) throws Exception;	
}
