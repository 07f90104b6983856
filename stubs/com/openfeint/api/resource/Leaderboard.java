// Stand-in for OpenFeint leaderboards: keeps, in memory, the best score sent to each board.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboard {
    private static final Map<String, Integer> sBest = new HashMap<String, Integer>();

    private Leaderboard() {
    }

    public static synchronized void submitScore(String leaderboardId, int score) {
        Integer best = sBest.get(leaderboardId);
        if (best == null || score > best) {
            sBest.put(leaderboardId, score);
        }
        Log.i("StandIn", "Leaderboard.submitScore(" + leaderboardId + ", " + score + "): best " + sBest.get(leaderboardId));
    }

    /** The best score sent to the board, or 0 when none was. */
    public static synchronized int getBestScore(String leaderboardId) {
        Integer best = sBest.get(leaderboardId);
        Log.i("StandIn", "Leaderboard.getBestScore(" + leaderboardId + "): " + best);
        return best == null ? 0 : best;
    }
}
