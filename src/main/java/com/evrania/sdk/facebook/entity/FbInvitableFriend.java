package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * A friend who may be invited to the game. The id is the invite token the Graph API gives, to be
 * used as a game request recipient.
 */
public class FbInvitableFriend {
	private String id;
	private String name;
	private String imageUrl;

	public FbInvitableFriend(JSONObject friend) {
		id = friend.optString("id");
		name = friend.optString("name");
		JSONObject picture = friend.optJSONObject("picture");
		JSONObject data = picture == null ? null : picture.optJSONObject("data");
		imageUrl = data == null ? "" : data.optString("url");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		return "FbInvitableFriend[id=" + id + ", name=" + name + "]";
	}
}
