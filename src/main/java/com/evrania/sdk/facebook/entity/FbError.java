package com.evrania.sdk.facebook.entity;

/**
 * A failed Facebook job: -1 for a Facebook or Graph error, -2 for missing content, -21 for a failed
 * Open Graph post and -22 for a failed login before it.
 */
public class FbError {
	private int code;
	private String desc;

	public FbError() {
	}

	public FbError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "FbError[code=" + code + ", desc=" + desc + "]";
	}
}
