/*
 * Stands in for Google Play services' Api: an API a GoogleApiClient is built with, and whether
 * connecting to it needs a signed-in account.
 */
package com.google.android.gms.common.api;

public final class Api {

	final boolean needsSignIn;

	public Api(boolean needsSignIn) {
		this.needsSignIn = needsSignIn;
	}
}
