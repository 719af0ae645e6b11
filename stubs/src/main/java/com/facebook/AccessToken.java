/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the signed-in user's access token, its
 * permissions and expiry. The current token is cached in the app's preferences.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static final String PREFS = "com.facebook.standin.AccessToken";
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final long expiresAt;

	/**
	 * Takes no application id and a long expiry in this stub, where the SDK's constructor takes an
	 * application id and Date values.
	 */
	public AccessToken(String token, String userId, Collection<String> permissions, long expiresAt) {
		this.token = token;
		this.userId = userId;
		this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
		this.expiresAt = expiresAt;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	/**
	 * Returns milliseconds since the epoch in this stub, where the SDK's getExpires returns a
	 * Date.
	 */
	public long getExpires() {
		return expiresAt;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expiresAt;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
		Context app = FacebookSdk.getApplicationContext();
		if (app != null) {
			SharedPreferences.Editor editor = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
			if (accessToken != null) {
				editor.putString("token", accessToken.token).putString("user", accessToken.userId)
						.putStringSet("permissions", accessToken.permissions).putLong("expires", accessToken.expiresAt);
			}
			editor.apply();
		}
	}

	static synchronized void load(Context app) {
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		current = token == null ? null : new AccessToken(token, prefs.getString("user", null),
				prefs.getStringSet("permissions", Collections.<String>emptySet()), prefs.getLong("expires", 0));
	}
}
