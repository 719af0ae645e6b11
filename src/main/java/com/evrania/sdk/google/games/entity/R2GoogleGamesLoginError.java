/*
 * Carries a failed Google Play Games login as an int code and a text. TYPE holds the SDK's own
 * failures, and its create() builds an error from them.
 */
package com.evrania.sdk.google.games.entity;

/**
 * A failed Google Play Games login: the Play services error code, or one of TYPE.
 */
public class R2GoogleGamesLoginError {

	public enum TYPE {
		GOOGLE_SERIVCES_UNAVAILABLE(-1, "GOOGLE PLAY SERVICES IS UNAVAILABLE");

		private final int code;
		private final String description;

		TYPE(int code, String description) {
			this.code = code;
			this.description = description;
		}

		/**
		 * Each call returns a new object, so holders of one error never share it with holders of
		 * another.
		 */
		public R2GoogleGamesLoginError create() {
			return new R2GoogleGamesLoginError(code, description);
		}
	}

	private int code;
	private String description;

	public R2GoogleGamesLoginError(int code, String description) {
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
		return "R2GoogleGamesLoginError [code=" + code + ", description=" + description + "]";
	}
}
