/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): an error of a login, dialog or Graph call.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
