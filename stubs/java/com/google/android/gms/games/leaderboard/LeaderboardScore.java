// Stand-in for a Play Games v2 leaderboard entry.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
	long getRawScore();

	long getRank();
}
