package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * A friend who may be invited to the game; the id serves as a game request recipient.
 */
public class FbInvitableFriend {
	private String id;
	private String name;

	public FbInvitableFriend(JSONObject friend) {
		id = friend.optString("id");
		name = friend.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "FbInvitableFriend[id=" + id + ", name=" + name + "]";
	}
}
