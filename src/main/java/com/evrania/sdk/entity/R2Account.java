package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2LoginAccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An R2 account and its password, saved (encrypted by R2LoginAccountUtil) as JSON after a login
 * so the login screen can fill it in next time.
 */
public class R2Account {

	private static final String _ACCOUNT_ = "account";
	/** The password's key, which R2LoginAccountUtil leaves out of the external copy. */
	public static final String _PASSWORD_ = "password";

	private final String account;
	private final String password;

	public R2Account(String account, String password) {
		this.account = account;
		this.password = password;
	}

	/**
	 * The last saved account, or null when none is saved or it cannot be read.
	 */
	public static R2Account getLastLoginAccount(Context ctx) {
		String json = R2LoginAccountUtil.getLastLoginAccount(ctx);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			return new R2Account(obj.optString(_ACCOUNT_), obj.optString(_PASSWORD_));
		} catch (JSONException e) {
			return null;
		}
	}

	public void saveAsLastLoginAccount(Context ctx) {
		try {
			JSONObject obj = new JSONObject();
			obj.put(_ACCOUNT_, account);
			obj.put(_PASSWORD_, password);
			R2LoginAccountUtil.saveOrUpdateLastLoginAccount(ctx, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isDataComplete() {
		return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
