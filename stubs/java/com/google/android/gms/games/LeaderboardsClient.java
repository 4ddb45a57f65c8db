// Stand-in for Play Games v2 leaderboards.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

public interface LeaderboardsClient {
	Task<Intent> getAllLeaderboardsIntent();

	Task<Intent> getLeaderboardIntent(String leaderboardId);

	Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score);

	Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection);
}
