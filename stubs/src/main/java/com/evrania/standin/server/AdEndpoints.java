/*
 * Part of the server stand-in (see SdkServerStandIn): the house-ad endpoint and its placeholder image (issue: r2api).
 */
package com.evrania.standin.server;

public class AdEndpoints {

	private final SdkServerStandIn server;

	AdEndpoints(SdkServerStandIn server) {
		this.server = server;
	}
}
