package com.evrania.sdk.config;

/**
 * The kinds of login, sent as the "type" of a login request. An old temp account login sends no
 * type.
 */
public enum LoginType {
	R2("1"),
	THIRD_PARTY("2"),
	TOKEN("3"),
	FIRST_TEMP("4");

	private final String value;

	LoginType(String value) {
		this.value = value;
	}

	public String val() {
		return value;
	}
}
