/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the method of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
