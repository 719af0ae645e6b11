/*
 * Reuses one mutable object for several kinds of login request. Each init...LoginData method first
 * resets all seven fields through clearData. It then sets the login type from LoginType and only
 * the fields that kind needs. setMyDataIntoJson passes all seven fields to putIntoJson on every
 * call, including the ones left "". Call one init method right before the request is built;
 * calling setters afterwards can mix the fields of different kinds.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.config.LoginType;

public class RequestLoginData extends RequestData {

	public RequestLoginData(Context context) {
		super(context);
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getThirdPartyUserId() {
		return thirdPartyUserId;
	}

	public void setThirdPartyUserId(String thirdPartyUserId) {
		this.thirdPartyUserId = thirdPartyUserId;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOldAccount() {
		return oldAccount;
	}

	public void setOldAccount(String oldAccount) {
		this.oldAccount = oldAccount;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	private static final String _TYPE_ = "type";
	private static final String _THIRD_PARTY_USER_ID_ = "openid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	private static final String _TOKEN_ = "token";
	/**
	 * oldAccount is sent under "oldid".
	 */
	private static final String _OLD_ACCOUNT_ = "oldid";
	private static final String _MAIL_ = "mail";
	private static final String _PWD_ = "pwd";

	private String loginType = "";
	private String thirdPartyUserId = "";
	private String thirdPartyType = "";
	private String token = "";
	private String oldAccount = "";
	private String mail = "";
	private String pwd = "";

	/**
	 * Needed so a previous init does not leak into the next one. For example, after
	 * initR2AccountLoginData("a", "b") and then initTokenLoginData(t, id, type), mail and pwd are
	 * back to "".
	 */
	private void clearData() {
		this.loginType = "";
		this.thirdPartyUserId = "";
		this.thirdPartyType = "";
		this.token = "";
		this.oldAccount = "";
		this.mail = "";
		this.pwd = "";
	}

	public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
		clearData();
		setLoginType(LoginType.TOKEN.val());
		setToken(token);
		setThirdPartyUserId(thirdPartyUserId);
		setThirdPartyType(thirdPartyType);
	}

	public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
		clearData();
		setLoginType(LoginType.THIRD_PARTY.val());
		setThirdPartyUserId(thirdPartyUserId);
		setThirdPartyType(thirdPartyType);
	}

	/**
	 * Sets no login type, so after clearData the "type" value stays "".
	 */
	public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
		clearData();
		setOldAccount(oldAccount);
		setThirdPartyUserId(thirdPartyUserId);
		setThirdPartyType(thirdPartyType);
	}

	/**
	 * Only the type is set; the other six fields stay "".
	 */
	public void initNewTempLoginData() {
		clearData();
		setLoginType(LoginType.FIRST_TEMP.val());
	}

	public void initR2AccountLoginData(String mail, String pwd) {
		clearData();
		setLoginType(LoginType.R2.val());
		setMail(mail);
		setPwd(pwd);
	}

	@Override
	public void setMyDataIntoJson() {
		// The keys are written in a fixed order, and an empty field is still passed along.
		putIntoJson(_TYPE_, loginType);
		putIntoJson(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
		putIntoJson(_THIRD_PARTY_TYPE_, thirdPartyType);
		putIntoJson(_TOKEN_, token);
		putIntoJson(_OLD_ACCOUNT_, oldAccount);
		putIntoJson(_MAIL_, mail);
		putIntoJson(_PWD_, pwd);
	}

}
