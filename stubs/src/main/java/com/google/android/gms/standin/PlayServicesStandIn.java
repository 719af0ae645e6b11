/*
 * Stands in for Google Play services (not served here): the state of the device's Play services
 * that a run sets (availability, the signed-in Google account and Games player, a connection
 * error), and the achievements and leaderboard scores the Games stand-in keeps.
 */
package com.google.android.gms.standin;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PlayServicesStandIn {

	/** What GoogleApiAvailability answers. */
	public static int availability = ConnectionResult.SUCCESS;
	/** Non-zero: every connect fails with this code and no resolution. */
	public static int connectionError = 0;
	/** The signed-in account, which is also the Games player; null id = nobody signed in. */
	public static String accountId, accountName, accountEmail;
	public static final Set<String> unlockedAchievements = new HashSet<String>();
	public static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	public static final Map<String, Long> leaderboardScores = new HashMap<String, Long>();

	private PlayServicesStandIn() {
	}

	public static void signIn(String id, String name, String email) {
		accountId = id;
		accountName = name;
		accountEmail = email;
	}

	public static void signOut() {
		signIn(null, null, null);
	}

	public static boolean isSignedIn() {
		return accountId != null;
	}

	public static void reset() {
		availability = ConnectionResult.SUCCESS;
		connectionError = 0;
		signOut();
		unlockedAchievements.clear();
		achievementSteps.clear();
		leaderboardScores.clear();
	}
}
