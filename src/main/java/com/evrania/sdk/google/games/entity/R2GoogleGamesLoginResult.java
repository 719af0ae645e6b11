/*
 * Pairs the player's Google uid with the display name. Both are set only by the constructor, and
 * toString prints both for logging.
 */
package com.evrania.sdk.google.games.entity;

/**
 * The connected Google Play Games player.
 */
public class R2GoogleGamesLoginResult {

	private String googleUid;
	private String googleDisplayName;

	/**
	 * Neither value is checked, so a null passes unchanged to its getter.
	 */
	public R2GoogleGamesLoginResult(String googleUid, String googleDisplayName) {
		this.googleUid = googleUid;
		this.googleDisplayName = googleDisplayName;
	}

	public String getGoogleUid() {
		return googleUid;
	}

	public String getGoogleDisplayName() {
		return googleDisplayName;
	}

	@Override
	public String toString() {
		return "R2GoogleGamesLoginResult [googleUid=" + googleUid + ", googleDisplayName=" + googleDisplayName + "]";
	}
}
