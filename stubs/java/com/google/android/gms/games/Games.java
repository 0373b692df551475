// Stands in for Play Games' server: scores and achievements are kept in the activity's preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.games.basegameutils.GameHelper;

public class Games {
	static SharedPreferences store(GameHelper client, String name) {
		if (!client.isSignedIn()) {
			throw new IllegalStateException("not signed in");
		}
		return client.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static class Leaderboards {
		public static Intent getAllLeaderboardsIntent(GameHelper client) {
			// The client is ignored and sign-in is not checked here, unlike Play Games, which
			// builds this intent through the connected client.
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static void submitScore(GameHelper client, String board, long score) {
			SharedPreferences s = store(client, "leaderboards");
			s.edit().putLong(board, Math.max(score, s.getLong(board, Long.MIN_VALUE))).commit();
		}
	}

	public static class Achievements {
		public static void unlock(GameHelper client, String id) {
			store(client, "achievements").edit().putBoolean(id, true).commit();
		}
	}
}
