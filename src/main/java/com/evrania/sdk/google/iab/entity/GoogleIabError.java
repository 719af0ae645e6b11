package com.evrania.sdk.google.iab.entity;

/**
 * A billing failure: the Play response code (or -1 for the SDK's own failures, or the pay
 * server's code) and its message.
 */
public class GoogleIabError {
	private final int code;
	private final String message;

	public GoogleIabError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
