// Stand-in for Play Games v2: a player's leaderboards, achievements and saved games, in memory.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All five getters return one in-memory object for the whole process and ignore the activity,
 * unlike Play Games, which serves each signed-in player's data from its servers.
 */
public final class PlayGames implements GamesSignInClient, PlayersClient, LeaderboardsClient, AchievementsClient, SnapshotsClient {

	private static PlayGames world;
	private boolean failSignIn, authenticated;
	private final List<Entry> scores = new ArrayList<>();
	private final Map<String, int[]> achievements = new HashMap<>(); // id -> {total steps, steps}
	private final Map<String, Saved> snapshots = new HashMap<>();

	public static GamesSignInClient getGamesSignInClient(Activity activity) {
		return world();
	}

	public static PlayersClient getPlayersClient(Activity activity) {
		return world();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
		return world();
	}

	public static AchievementsClient getAchievementsClient(Activity activity) {
		return world();
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity) {
		return world();
	}

	// Test switches (totalSteps 0: a standard achievement)
	public static void failSignIn(boolean fail) {
		world().failSignIn = fail;
	}

	public static void addAchievement(String id, int totalSteps) {
		world().achievements.put(id, new int[] {totalSteps, 0});
	}

	private record Entry(String board, long score, long time) {
	}

	private record Score(long getRawScore, long getRank) implements LeaderboardScore {
	}

	private static final class Saved implements Snapshot, SnapshotContents, SnapshotMetadata {
		String device; // null until committed
		byte[] bytes = new byte[0];
		long time;

		public SnapshotMetadata getMetadata() { return this; }
		public SnapshotContents getSnapshotContents() { return this; }
		public byte[] readFully() { return bytes.clone(); }
		public boolean writeBytes(byte[] content) { bytes = content.clone(); return true; }
		public String getDeviceName() { return device; }
		public long getLastModifiedTimestamp() { return time; }
	}

	private static PlayGames world() {
		if (world == null) {
			world = new PlayGames();
		}
		return world;
	}

	private static <T> Task<T> fail(int code, String message) {
		return Tasks.forException(new ApiException(new Status(code, message)));
	}

	public Task<AuthenticationResult> isAuthenticated() {
		return Tasks.forResult(new AuthenticationResult(authenticated));
	}

	public Task<AuthenticationResult> signIn() {
		authenticated = !failSignIn;
		return isAuthenticated();
	}

	/**
	 * This is a fixed id for every caller, unlike Play Games, which returns the signed-in player's
	 * own id.
	 */
	public Task<String> getCurrentPlayerId() {
		return Tasks.forResult("player-1");
	}

	private static Intent screen(String name) {
		return new Intent("com.google.android.gms.games.VIEW_" + name);
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(screen("LEADERBOARDS"));
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(screen("LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId));
	}

	// Best of the last day (span 0), week (1) or all time (2)
	private long best(String board, int span) {
		// Daily and weekly spans here are rolling 24-hour and 7-day windows, unlike Play Games,
		// which resets them at fixed times.
		long since = span == 2 ? 0 : System.currentTimeMillis() - (span == 0 ? 1 : 7) * 86400000L;
		return scores.stream().filter(e -> e.board.equals(board) && e.time >= since)
				.mapToLong(Entry::score).max().orElse(Long.MIN_VALUE);
	}

	public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
		ScoreSubmissionData data = new ScoreSubmissionData(score > best(leaderboardId, 0), score > best(leaderboardId, 1), score > best(leaderboardId, 2));
		scores.add(new Entry(leaderboardId, score, System.currentTimeMillis()));
		return Tasks.forResult(data);
	}

	// The one player here ranks first in every collection.
	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
		// The collection argument is ignored here.
		long best = best(leaderboardId, span);
		return Tasks.forResult(new AnnotatedData<>(best == Long.MIN_VALUE ? null : new Score(best, 1)));
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(screen("ACHIEVEMENTS"));
	}

	public Task<Void> unlockImmediate(String id) {
		int[] a = achievements.get(id);
		if (a == null || a[0] > 0) {
			return fail(a == null ? 3001 : 3000, "unknown or incremental");
		}
		a[1] = 1;
		return Tasks.forResult(null);
	}

	public Task<Boolean> setStepsImmediate(String id, int numSteps) {
		int[] a = achievements.get(id);
		if (a == null || a[0] == 0) {
			return fail(a == null ? 3001 : 3002, "unknown or not incremental");
		}
		boolean unlocked = a[1] < a[0] && numSteps >= a[0];
		a[1] = Math.max(a[1], Math.min(numSteps, a[0]));
		return Tasks.forResult(unlocked);
	}

	public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
		Saved saved = snapshots.computeIfAbsent(fileName, name -> new Saved());
		// The conflict policy is ignored and no conflict is ever returned.
		return saved.device == null && !createIfNotFound ? fail(26570, "snapshot not found") : Tasks.forResult(new DataOrConflict<>(saved));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		Saved saved = (Saved) snapshot;
		saved.device = Build.MODEL;
		saved.time = System.currentTimeMillis();
		return Tasks.forResult(saved);
	}

	public Task<Void> discardAndClose(Snapshot snapshot) {
		// Discarding does nothing here, so bytes already written stay, because open hands out the
		// stored object itself; Play Games drops them.
		return Tasks.forResult(null);
	}
}
