package com.evrania.sdk.r2login;

/**
 * Limits of the account and password fields of the login screen, and the token sent with a bind
 * that involves no third party.
 */
final class R2LoginConstants {

	static final int MIN_ACCOUNT_LENGTH_INCLUDE = 6;
	static final int MAX_ACCOUNT_STRING_LENGTH = 50;
	static final int MIN_PASSWORD_LENGTH_INCLUDE = 6;
	static final int MAX_PASSWORD_STRING_LENGTH = 20;

	static final String TP_NONE = "";

	private R2LoginConstants() {
	}
}
