/*
 * Part of the server stand-in (see SdkServerStandIn): the pay server's place-order and pay-result endpoints (issue: payments).
 */
package com.evrania.standin.server;

public class PayEndpoints {

	private final SdkServerStandIn server;

	PayEndpoints(SdkServerStandIn server) {
		this.server = server;
	}
}
