package com.evrania.sdk.google.login.entity;

/**
 * A failed Google sign-in: the sign-in status code and its message.
 */
public class GoogleLoginError {

	private int code;
	private String description;

	public GoogleLoginError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "GoogleLoginError [code=" + code + ", description=" + description + "]";
	}
}
