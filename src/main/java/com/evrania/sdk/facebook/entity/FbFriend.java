package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * A Facebook friend who plays the game, from a Graph user object, with the friend's picture URL.
 */
public class FbFriend {
	private String id;
	private String name;
	private String imageUrl;

	public FbFriend(JSONObject user, String imageUrl) {
		id = user.optString("id");
		name = user.optString("name");
		this.imageUrl = imageUrl;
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
		return "FbFriend[id=" + id + ", name=" + name + "]";
	}
}
