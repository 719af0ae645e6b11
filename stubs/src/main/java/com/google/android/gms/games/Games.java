/*
 * Stands in for Google Play services' Games API: signs the player out, keeps unlocked
 * achievements, their steps and the best leaderboard scores in PlayServicesStandIn, and gives the
 * intents of the achievements and leaderboard screens. Each call needs a connected client.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.standin.PlayServicesStandIn;

/**
 * Every call throws IllegalStateException unless the client is connected, then works on
 * PlayServicesStandIn's static state. unlock adds the id to a set, increment adds numSteps to a
 * running sum that starts at 0, and submitScore keeps only the highest score for each leaderboard.
 */
public final class Games {

	public static final Api API = new Api(true);
	public static final Scope SCOPE_GAMES = new Scope();

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private Games() {
	}

	public static void signOut(GoogleApiClient client) {
		client.checkConnected();
		PlayServicesStandIn.signOut();
	}

	public static final class Players {

		public static Player getCurrentPlayer(GoogleApiClient client) {
			client.checkConnected();
			return new Player(PlayServicesStandIn.accountId, PlayServicesStandIn.accountName);
		}
	}

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			client.checkConnected();
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}

		public static void unlock(GoogleApiClient client, String id) {
			client.checkConnected();
			PlayServicesStandIn.unlockedAchievements.add(id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			client.checkConnected();
			Integer steps = PlayServicesStandIn.achievementSteps.get(id);
			PlayServicesStandIn.achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
		}
	}

	public static final class Leaderboards {

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			client.checkConnected();
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			client.checkConnected();
			Long best = PlayServicesStandIn.leaderboardScores.get(leaderboardId);
			if (best == null || score > best) {
				PlayServicesStandIn.leaderboardScores.put(leaderboardId, score);
			}
		}
	}
}
