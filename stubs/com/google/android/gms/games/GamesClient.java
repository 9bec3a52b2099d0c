/*
 * Stand-in for the Play Games client: it keeps the best score of each leaderboard and the unlocked
 * achievements in memory and logs each call. No server is reached.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {

	private static final String TAG = "GamesClient";
	public static final String ACTION_LEADERBOARD = GamesClient.class.getName() + ".LEADERBOARD";
	public static final String ACTION_ACHIEVEMENTS = GamesClient.class.getName() + ".ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	private final Map<String, Long> bestScores = new HashMap<String, Long>();
	private final Set<String> unlocked = new HashSet<String>();

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
		Log.i(TAG, "submitted " + score + " to " + leaderboardId + ", best "
				+ bestScores.get(leaderboardId));
	}

	public void unlockAchievement(String achievementId) {
		Log.i(TAG, (unlocked.add(achievementId) ? "unlocked " : "already unlocked ")
				+ achievementId);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_ACHIEVEMENTS);
	}
}
