package com.evrania.sdk.entity;

/**
 * An error code (the server's, or a negative one of the SDK) with its description. The login
 * screen reads mErrorMessage directly.
 */
public class R2Error {

	public String mErrorCode = "";
	public String mErrorMessage = "";

	public R2Error() {
	}

	public R2Error(String code, String desc) {
		this.mErrorCode = code;
		this.mErrorMessage = desc;
	}

	public String getCode() {
		return mErrorCode;
	}

	public void setCode(String code) {
		this.mErrorCode = code;
	}

	public String getDesc() {
		return mErrorMessage;
	}

	public void setDesc(String desc) {
		this.mErrorMessage = desc;
	}
}
