/*
 * Each constant holds one path, and getUrl joins it to the single HOST constant. Every endpoint
 * therefore shares one server, and changing HOST moves all of them.
 */
package com.evrania.sdk.config;

/**
 * The account server's endpoints. network.RequestFactory sends each to the configured server.
 */
public enum R2RequestURL {
	LOGIN("/account/login"),
	OLD_ACCOUNT_LOGIN("/account/oldLogin"),
	REGISTER("/account/register"),
	RESET_PASSWORD("/account/resetPassword"),
	BIND_NEW_REGISTERED_ACCOUNT("/account/bindNewAccount"),
	BIND_R2_ACCOUNT("/account/bindAccount"),
	BIND_THIRD_PARTY_UID("/account/bindThirdParty"),
	UNBIND_THIRD_PARTY_UID("/account/unbindThirdParty"),
	QUERY_IDS_RELATIONSHIP("/account/queryIds"),
	QUERY_R2UIDS_BY_TPUIDS("/account/queryUids"),
	DEVICE_ACTIVATION("/device/activate");

	private static final String HOST = "https://sdk.evrania.example";
	private final String path;

	R2RequestURL(String path) {
		this.path = path;
	}

	/**
	 * This is plain concatenation, so each path must begin with a slash and HOST must not end with
	 * one. Example: LOGIN gives HOST followed by "/account/login".
	 */
	public String getUrl() {
		return HOST + path;
	}
}
