// Stand-in for Google Play services' games (not served here): keeps the player's best score per leaderboard.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    private final Map<String, Long> bestScores = new HashMap<>();

    /** The leaderboard screen for that id, with the player's best score on it. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).setPackage("com.google.android.play.games")
                .putExtra("leaderboardId", leaderboardId).putExtra("score", bestScores.get(leaderboardId));
        return new Task<>(intent, null);
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }
}
