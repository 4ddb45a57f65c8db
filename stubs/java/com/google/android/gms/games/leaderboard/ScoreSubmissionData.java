// Stand-in for a Play Games v2 score submission result.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
	private final boolean[] newBest;

	public ScoreSubmissionData(boolean... newBest) {
		this.newBest = newBest;
	}

	public Result getScoreResult(int timeSpan) {
		return new Result(newBest[timeSpan]);
	}

	public static final class Result {
		public final boolean newBest;

		Result(boolean newBest) {
			this.newBest = newBest;
		}
	}
}
