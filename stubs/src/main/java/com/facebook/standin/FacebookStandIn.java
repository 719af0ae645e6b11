/*
 * Stand-in for the Facebook app and Facebook's Graph API, in memory (not Facebook's code). A run puts
 * users, friendships and who plays the game here (or logs a user in directly). The SDK's dialogs
 * start the app's screens for result (request); a run answers one as a person would with approve(...)
 * as a given user, or cancels it (RESULT_CANCELED). The Graph API (graph) answers from the same data.
 */
package com.facebook.standin;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public final class FacebookStandIn {
	public static final String LOGIN = "login", SHARE = "share", INVITE = "invite", GAME_REQUEST = "game_request",
			LIKE = "like";
	/** Key of an answer's error message. */
	public static final String ERROR = "error";
	private static final List<String> SCREENS = Arrays.asList(LOGIN, SHARE, INVITE, GAME_REQUEST, LIKE);
	private static final String ACTION = "com.facebook.standin.action.";
	private static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;

	private static final Map<String, String> names = new LinkedHashMap<>();
	private static final Set<String> players = new HashSet<>();
	private static final Map<String, Set<String>> friends = new HashMap<>();
	private static final Map<String, AccessToken> tokens = new HashMap<>();
	private static final Map<String, JSONObject> appRequests = new LinkedHashMap<>();
	private static final Map<String, Bundle> posts = new HashMap<>();
	private static final Set<String> likes = new HashSet<>();
	private static int lastId = 1000;

	private FacebookStandIn() {
	}

	/** Forgets every user, token, post, like and request, and logs the app out. */
	public static synchronized void reset() {
		names.clear();
		players.clear();
		friends.clear();
		tokens.clear();
		appRequests.clear();
		posts.clear();
		likes.clear();
		AccessToken.setCurrentAccessToken(null);
	}

	public static synchronized void addUser(String id, String name, boolean playsTheGame) {
		names.put(id, name);
		if (playsTheGame) {
			players.add(id);
		}
	}

	public static synchronized void makeFriends(String userId, String otherId) {
		friendsOf(userId).add(otherId);
		friendsOf(otherId).add(userId);
	}

	/** Logs the user in on this device without the login screen, as an earlier session would have. */
	public static synchronized AccessToken logIn(String userId, String... permissions) {
		AccessToken token = issueToken(userId, Arrays.asList(permissions));
		AccessToken.setCurrentAccessToken(token);
		return token;
	}

	public static synchronized boolean likes(String userId, String objectId) {
		return likes.contains(userId + " " + objectId);
	}

	/** The fields of a post made through a screen or the Graph API, or null. */
	public static synchronized Bundle post(String postId) {
		return posts.get(postId);
	}

	public static int requestCode(String screen) {
		return 0xface + SCREENS.indexOf(screen);
	}

	public static Intent request(String screen, Bundle fields) {
		return new Intent(ACTION + screen).putExtras(fields);
	}

	/**
	 * Answers a screen's request as the given user approving it, less any declined permissions. An
	 * unknown user gets an error answer.
	 */
	public static synchronized Intent approve(Intent request, String userId, String... declined) {
		String screen = request.getAction().substring(ACTION.length());
		Bundle fields = request.getExtras() == null ? new Bundle() : request.getExtras();
		Intent answer = new Intent();
		if (!names.containsKey(userId)) {
			return answer.putExtra(ERROR, "Unknown Facebook user " + userId);
		}
		switch (screen) {
			case LOGIN:
				Set<String> granted = new TreeSet<>(fields.getStringArrayList("permissions"));
				granted.add("public_profile");
				granted.removeAll(Arrays.asList(declined));
				AccessToken token = issueToken(userId, granted);
				return answer.putExtra("token", token.getToken()).putExtra("user_id", userId)
						.putExtra("permissions", new ArrayList<>(granted)).putExtra("expires", token.getExpires());
			case SHARE:
				return answer.putExtra("post_id", post(userId, fields));
			case INVITE:
				return answer.putExtra("didComplete", true);
			case GAME_REQUEST:
				String requestId = String.valueOf(++lastId);
				ArrayList<String> to = fields.getStringArrayList("to");
				if (to == null || to.isEmpty()) {
					to = fields.getStringArrayList("suggestions");
				}
				if (to == null || to.isEmpty()) {
					to = new ArrayList<>(playingFriends(userId, true));
				}
				for (String recipient : to) {
					storeAppRequest(requestId, userId, recipient, fields);
				}
				return answer.putExtra("request", requestId).putExtra("to", to);
			default:
				likes.add(userId + " " + fields.getString("object_id"));
				return answer.putExtra("object_is_liked", true);
		}
	}

	/** Answers a Graph API call as Facebook's server would, in JSON. */
	public static synchronized String graph(String token, String path, Bundle params, String method) {
		try {
			AccessToken accessToken = token == null ? null : tokens.get(token);
			if (accessToken == null || accessToken.isExpired()) {
				return error("Invalid or missing access token");
			}
			String me = accessToken.getUserId();
			String node = path.startsWith("/") ? path.substring(1) : path;
			if ("GET".equals(method) && "me".equals(node)) {
				return user(me).toString();
			} else if ("GET".equals(method) && "me/friends".equals(node)) {
				return list(playingFriends(me, true));
			} else if ("GET".equals(method) && "me/invitable_friends".equals(node)) {
				return list(playingFriends(me, false));
			} else if ("GET".equals(method) && "me/apprequests".equals(node)) {
				JSONArray data = new JSONArray();
				for (Map.Entry<String, JSONObject> r : appRequests.entrySet()) {
					if (r.getKey().endsWith("_" + me)) {
						data.put(r.getValue());
					}
				}
				return new JSONObject().put("data", data).toString();
			} else if ("DELETE".equals(method) && node.endsWith("_" + me) && appRequests.remove(node) != null) {
				return new JSONObject().put("success", true).toString();
			} else if ("POST".equals(method) && node.startsWith("me/") && node.contains(":")) {
				if (!accessToken.getPermissions().contains("publish_actions")) {
					return error("Posting needs the publish_actions permission");
				}
				params.putString("action_type", node.substring(3));
				return new JSONObject().put("id", post(me, params)).toString();
			}
			return error("Unsupported " + method + " request: /" + node);
		} catch (JSONException e) {
			return error(e.getMessage());
		}
	}

	private static AccessToken issueToken(String userId, Collection<String> permissions) {
		AccessToken token = new AccessToken("token-" + UUID.randomUUID(), userId,
				permissions, System.currentTimeMillis() + TOKEN_LIFETIME);
		tokens.put(token.getToken(), token);
		return token;
	}

	private static Set<String> friendsOf(String userId) {
		Set<String> set = friends.get(userId);
		if (set == null) {
			set = new TreeSet<>();
			friends.put(userId, set);
		}
		return set;
	}

	private static List<String> playingFriends(String userId, boolean playing) {
		List<String> result = new ArrayList<>();
		for (String friend : friendsOf(userId)) {
			if (players.contains(friend) == playing) {
				result.add(friend);
			}
		}
		return result;
	}

	private static JSONObject user(String id) throws JSONException {
		return new JSONObject().put("id", id).put("name", names.get(id));
	}

	private static String list(List<String> ids) throws JSONException {
		JSONArray data = new JSONArray();
		for (String id : ids) {
			data.put(user(id));
		}
		return new JSONObject().put("data", data).toString();
	}

	private static String post(String userId, Bundle fields) {
		String id = userId + "_" + (++lastId);
		posts.put(id, fields);
		return id;
	}

	private static void storeAppRequest(String requestId, String from, String to, Bundle fields) {
		try {
			// created_time is Unix seconds here, whereas the Graph API gives it as an ISO 8601
			// string.
			appRequests.put(requestId + "_" + to, new JSONObject().put("id", requestId).put("from", user(from))
					.put("requestto", user(to)).put("message", fields.getString("message"))
					.put("data", fields.getString("data")).put("created_time", System.currentTimeMillis() / 1000));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Carries only a message here, where a Graph API error object also carries a type and a
	 * numeric code.
	 */
	private static String error(String message) {
		return "{\"error\":{\"message\":" + JSONObject.quote(message) + "}}";
	}
}
