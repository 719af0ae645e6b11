package com.evrania.sdk.r2login;

import android.content.Context;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Static access to the SDK for the login screen and the pay requests: keeps the application
 * context and the uid of the current bind session, and hands register and bind on to R2SDK.
 */
public final class R2 {

	private static Context appContext = null;
	private static String r2Uid = null;

	private R2() {
	}

	public static void setContext(Context ctx) {
		appContext = ctx.getApplicationContext();
	}

	/**
	 * Set by R2LoginActivity.start; a null uid means a plain login, not a bind.
	 */
	static void init(Context ctx, String uid) {
		setContext(ctx);
		r2Uid = uid;
	}

	static String getR2Uid() {
		return r2Uid;
	}

	/**
	 * The game id of the manifest metadata (R2_GAME_ID), null before a context is known.
	 */
	public static String getNameSpace() {
		return appContext == null ? null : MetadataHelper.getGameId(appContext);
	}

	static void register(String account, String pwd, R2Callback<ResponseLoginData> cb) {
		R2SDK.getInstance(appContext).register(account, pwd, cb);
	}

	/**
	 * Registers the account and binds it to the uid. The register screen passes
	 * R2LoginConstants.TP_NONE as tpToken, and R2SDK's bind takes no token.
	 */
	static void bindRegister(String uid, String account, String pwd, String tpToken,
			R2Callback<ResponseBindNewRegisteredAccountData> cb) {
		R2SDK.getInstance(appContext).bindNewRegisteredAccount(uid, account, pwd, cb);
	}
}
