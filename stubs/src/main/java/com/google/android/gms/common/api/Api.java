/*
 * Stands in for Google Play services' Api: the name of an API a GoogleApiClient is built with, and
 * whether connecting to it needs a signed-in account.
 */
package com.google.android.gms.common.api;

public final class Api {

	final String name;
	final boolean needsSignIn;

	public Api(String name, boolean needsSignIn) {
		this.name = name;
		this.needsSignIn = needsSignIn;
	}
}
