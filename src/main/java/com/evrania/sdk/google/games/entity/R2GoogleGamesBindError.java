package com.evrania.sdk.google.games.entity;

/**
 * A failed Google Play Games bind: the server's code, or -2001 (no Google uid), -2002 (cancelled),
 * -2003 (switch refused).
 */
public class R2GoogleGamesBindError {

	private int code;
	private String description;

	public R2GoogleGamesBindError(int code, String description) {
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
		return "R2GoogleGamesBindError [code=" + code + ", description=" + description + "]";
	}
}
