/*
 * Carries an account uid plus a third-party user id and type for a request about how these ids
 * relate. setMyDataIntoJson passes them to putIntoJson under "muid", "openid" and "openType".
 * These are the same keys that RequestBindThirdPartyUidData uses. Unset fields stay "" and are
 * still passed along.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

public class RequestQueryIdsRelationshipData extends RequestData {

	private static final String _R2_UID_ = "muid";
	private static final String _THIRD_PARTY_USER_ID_ = "openid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	private String r2Uid = "";
	private String thirdPartyUserId = "";
	private String thirdPartyType = "";

	public RequestQueryIdsRelationshipData(Context context) {
		super(context);
	}

	/**
	 * Same values as setting each field through its setter after the Context-only constructor.
	 */
	public RequestQueryIdsRelationshipData(Context context, String r2Uid, String thirdPartyUserId, String thirdPartyType) {
		super(context);
		this.r2Uid = r2Uid;
		this.thirdPartyUserId = thirdPartyUserId;
		this.thirdPartyType = thirdPartyType;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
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

	@Override
	public void setMyDataIntoJson() {
		putIntoJson(_R2_UID_, r2Uid);
		putIntoJson(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
		putIntoJson(_THIRD_PARTY_TYPE_, thirdPartyType);
	}

}
