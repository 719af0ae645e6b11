/*
 * Stands in for Google Play services' GoogleSignInOptions: what a sign-in asks for (the stand-in
 * always gives id, name and email, so there is nothing to keep).
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	public static final class Builder {

		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
