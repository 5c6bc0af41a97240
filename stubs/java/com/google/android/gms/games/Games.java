// Stand-in for Google Play Services / Play Games (outside sign-in service, not available here).
// The client is never connected, so every achievement and leaderboard call fails as on a
// disconnected client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    private static IllegalStateException notConnected() {
        return new IllegalStateException("GoogleApiClient is not connected");
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            throw notConnected();
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            throw notConnected();
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            throw notConnected();
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            throw notConnected();
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            throw notConnected();
        }
    }
}
