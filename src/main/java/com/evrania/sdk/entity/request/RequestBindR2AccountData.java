/*
 * Carries a uid, an account and a password for binding an account and sends them under "muid",
 * "mail" and "pwd". These are the same keys that RequestBindNewRegisteredAccountData uses. Values
 * enter through the four-argument constructor or the setters, start as "", and reach the request
 * through putIntoJson in setMyDataIntoJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

public class RequestBindR2AccountData extends RequestData {

	private static final String _R2_UID_ = "muid";
	private static final String _R2_ACCOUNT_ = "mail";
	private static final String _R2_PWD_ = "pwd";
	private String r2Uid = "";
	private String r2Account = "";
	private String r2Pwd = "";

	public RequestBindR2AccountData(Context context) {
		super(context);
	}

	public RequestBindR2AccountData(Context context, String r2Uid, String r2Account, String r2Pwd) {
		super(context);
		this.r2Uid = r2Uid;
		this.r2Account = r2Account;
		this.r2Pwd = r2Pwd;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public String getR2RegisterAccount() {
		return r2Account;
	}

	public void setR2RegisterAccount(String r2RegisterAccount) {
		this.r2Account = r2RegisterAccount;
	}

	public String getR2RegisterPwd() {
		return r2Pwd;
	}

	public void setR2RegisterPwd(String r2RegisterPwd) {
		this.r2Pwd = r2RegisterPwd;
	}

	@Override
	public void setMyDataIntoJson() {
		// Each of the three fields is passed on, even when it is still "".
		putIntoJson(_R2_UID_, r2Uid);
		putIntoJson(_R2_ACCOUNT_, r2Account);
		putIntoJson(_R2_PWD_, r2Pwd);
	}

}
