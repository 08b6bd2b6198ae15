/*
 * Declares a boolean token check and a string lookup chosen by a third argument.
 */
package com.galrodex.covisignone.client.validation;

import javax.servlet.http.HttpServletRequest;

public interface TokenValidator {

	boolean validate(HttpServletRequest request, String token) throws Exception;

	String varifyTokenRtnValue(HttpServletRequest request, String token, String requestValue) throws Exception;
}
