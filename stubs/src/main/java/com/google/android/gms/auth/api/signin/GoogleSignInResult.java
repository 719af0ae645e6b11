/*
 * Stands in for Google Play services' GoogleSignInResult: the status of a sign-in and, on success,
 * the account.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {

	private final Status status;
	private final GoogleSignInAccount account;

	public GoogleSignInResult(Status status, GoogleSignInAccount account) {
		this.status = status;
		this.account = account;
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
