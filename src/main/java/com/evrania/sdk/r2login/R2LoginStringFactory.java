/*
 * Resolves each login-screen message by resource name through ResourceIdUtil and formats it with
 * Context.getString, so the text follows the device language. The register and password hints take
 * their limits from R2LoginConstants.
 */
package com.evrania.sdk.r2login;

import android.content.Context;

import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * The messages of the login screen, from the r2_login_* strings.
 */
final class R2LoginStringFactory {

	/**
	 * Holds only static lookups, so it is never instantiated.
	 */
	private R2LoginStringFactory() {
	}

	/**
	 * The args fill the string's format placeholders; getRegisterHint, for example, passes 6 and
	 * 50, so that resource needs two of them.
	 */
	private static String get(Context ctx, String name, Object... args) {
		return ctx.getString(ResourceIdUtil.getStringId(ctx, name), args);
	}

	static String getNetworkError(Context ctx) {
		return get(ctx, "r2_login_network_error");
	}

	static String getNoActiveNetworkError(Context ctx) {
		return get(ctx, "r2_login_no_active_network");
	}

	static String getUnknownError(Context ctx) {
		return get(ctx, "r2_login_unknown_error");
	}

	static String getUsernameOrPasswordError(Context ctx) {
		return get(ctx, "r2_login_username_or_password_error");
	}

	static String getPasswordCannotSameToUsername(Context ctx) {
		return get(ctx, "r2_login_password_same_as_username");
	}

	static String getUserTermsHint(Context ctx) {
		return get(ctx, "r2_login_user_terms_hint");
	}

	static String getEvraNiaEmailAccountHint(Context ctx) {
		return get(ctx, "r2_login_evrania_email_hint");
	}

	static String getRegisterHint(Context ctx) {
		return get(ctx, "r2_login_account_hint", R2LoginConstants.MIN_ACCOUNT_LENGTH_INCLUDE, R2LoginConstants.MAX_ACCOUNT_STRING_LENGTH);
	}

	static String getRegisterPasswordHint(Context ctx) {
		return get(ctx, "r2_login_password_quote_hint");
	}

	/**
	 * Passes the password limits 6 and 20 in that order, after the account hint's 6 and 50
	 * pattern.
	 */
	static String getPasswordInvalid(Context ctx) {
		return get(ctx, "r2_login_password_hint", R2LoginConstants.MIN_PASSWORD_LENGTH_INCLUDE, R2LoginConstants.MAX_PASSWORD_STRING_LENGTH);
	}

	static String getEmailInvalid(Context ctx) {
		return get(ctx, "r2_login_email_hint");
	}

	static String getFindPasswordSuccess(Context ctx) {
		return get(ctx, "r2_login_find_password_success");
	}
}
