/*
 * Stand-in for Google Play services (not served by any registry). There is no games service
 * here: achievements, leaderboards and events are plain.
 * - Achievements.getAchievementsIntent / Leaderboards.getAllLeaderboardsIntent: a plain Intent with
 *   the action named below; nothing answers it.
 * - Achievements.unlock, Leaderboards.submitScore, Events.load, Events.increment: nothing is kept;
 *   each call is logged (tag "Games").
 * As in the real service, each call on a client that is not connected throws IllegalStateException.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    private static final String TAG = "Games";

    private Games() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Achievements {

        private Achievements() {
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.stand_in.ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            Log.d(TAG, "unlock " + id);
        }
    }

    public static final class Leaderboards {

        private Leaderboards() {
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.stand_in.LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Log.d(TAG, "submitScore " + leaderboardId + " " + score);
        }
    }

    public static final class Events {

        private Events() {
        }

        public static void load(GoogleApiClient client, boolean forceReload) {
            checkConnected(client);
            Log.d(TAG, "load events " + forceReload);
        }

        public static void increment(GoogleApiClient client, String eventId, int incrementAmount) {
            checkConnected(client);
            Log.d(TAG, "increment " + eventId + " " + incrementAmount);
        }
    }
}
