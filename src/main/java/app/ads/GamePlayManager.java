/*
 * Connects the game to Play Games Services v2. playerId holds the sign-in state: onAuthenticated
 * sets it through setPlayer, which also tells the game. Each request first calls ready, which
 * gives the activity only while signed in; otherwise signedOut gives an already failed task with
 * status SIGN_IN_REQUIRED, so the same completion listener reports the failure. Results go to
 * CommonFunction's static callbacks only while getGamePlayCallback is true, checked when each
 * result arrives.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import app.gameengine.CommonFunction;
import app.samegame.SmartApplication;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Play Games Services v2; names are leaderboard, achievement and saved game ids.
 */
public class GamePlayManager {

	private static GamePlayManager instance = null;

	private String playerId = ""; // "" while signed out

	private GamePlayManager() {
	}

	public synchronized static GamePlayManager getInstance() {
		if (instance == null) {
			instance = new GamePlayManager();
		}
		return instance;
	}

	// Asks whether v2 signed the player in at launch; v2 reads the game id from the manifest.
	public void init(String instance) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			PlayGamesSdk.initialize(activity);
			// The launch check goes through onAuthenticated like an explicit sign-in, so either
			// path sets the player.
			PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(this::onAuthenticated);
		}
	}

	public void signIn() {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(this::onAuthenticated);
		}
	}

	// v2 has no sign-out: the player is only forgotten here.
	public void signOut() {
		setPlayer(null);
	}

	public boolean isSignedIn() {
		return !playerId.isEmpty();
	}

	public String getPlayerId() {
		return playerId;
	}

	public void showLeaderboard(String name) {
		// While signed out nothing is shown and no callback is given.
		Activity activity = ready();
		if (activity != null) {
			show(activity, PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(name));
		}
	}

	public void showLeaderboards() {
		Activity activity = ready();
		if (activity != null) {
			show(activity, PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent());
		}
	}

	public void submitLeaderboardScore(String name, long score) {
		Activity activity = ready();
		// Signed out, the task is already failed, so the listener reports SIGN_IN_REQUIRED through
		// the Failed callback.
		Task<ScoreSubmissionData> task = activity == null ? signedOut() : PlayGames.getLeaderboardsClient(activity).submitScoreImmediate(name, score);
		task.addOnCompleteListener(done -> {
			if (!callback()) {
				return;
			}
			if (done.isSuccessful()) {
				ScoreSubmissionData data = done.getResult();
				// Gives whether the score is a new best for the daily, weekly and all-time spans.
				CommonFunction.onGamePlayScoreSubmitted(name, score, data.getScoreResult(LeaderboardVariant.TIME_SPAN_DAILY).newBest,
						data.getScoreResult(LeaderboardVariant.TIME_SPAN_WEEKLY).newBest, data.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).newBest);
			} else {
				CommonFunction.onGamePlayScoreSubmitFailed(name, code(done), message(done));
			}
		});
	}

	// region, scope: a LeaderboardVariant collection and time span. score and range would pick
	// other players' scores, which no callback carries.
	public void retrieveLeaderboardScore(String name, int region, int scope, boolean score, int range) {
		// scope is passed as the time span and region as the collection; the callback gets the
		// player's raw score.
		loadScore(name, scope, region).addOnCompleteListener(done -> {
			if (!callback()) {
				return;
			}
			if (done.isSuccessful()) {
				CommonFunction.onGamePlayScoreRetrieved(name, region, scope, done.getResult().getRawScore());
			} else {
				CommonFunction.onGamePlayScoreRetrieveFailed(name, region, scope, code(done), message(done));
			}
		});
	}

	public void retrieveLeaderboardRank(String name) {
		// The rank is the player's all-time rank in the public collection.
		loadScore(name, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnCompleteListener(done -> {
			if (!callback()) {
				return;
			}
			if (done.isSuccessful()) {
				CommonFunction.onGamePlayRankRetrieved(name, done.getResult().getRank());
			} else {
				CommonFunction.onGamePlayRankRetrieveFailed(name, code(done), message(done));
			}
		});
	}

	public void showAchievements() {
		Activity activity = ready();
		if (activity != null) {
			show(activity, PlayGames.getAchievementsClient(activity).getAchievementsIntent());
		}
	}

	// Below 100 % only an incremental achievement, made with 100 steps, keeps the percent; at 100 % a standard
	// one, which Play answers is not incremental (3002, ACHIEVEMENT_NOT_INCREMENTAL), is unlocked instead.
	public void submitAchievementProgress(String id, double percent) {
		Activity activity = ready();
		// Steps are capped at 100 and truncated, so 42.9 % sets 42 steps and 150 % sets 100. Only
		// when percent is at least 100 and Play answers 3002 is the achievement unlocked instead.
		// A successful task has no exception, so code gives ERROR, not 3002, and the task passes
		// through unchanged.
		Task<?> task = activity == null ? signedOut() : PlayGames.getAchievementsClient(activity).setStepsImmediate(id, (int) Math.min(percent, 100))
				.continueWithTask(done -> percent >= 100 && code(done) == 3002
						? PlayGames.getAchievementsClient(activity).unlockImmediate(id).onSuccessTask(unlocked -> Tasks.forResult(true)) : done);
		task.addOnCompleteListener(done -> {
			if (!callback()) {
				return;
			}
			if (!done.isSuccessful()) {
				CommonFunction.onGamePlayProgressSubmitFailed(id, code(done), message(done));
				return;
			}
			// The game gets the percent as passed, not the capped step count.
			CommonFunction.onGamePlayProgressSubmitted(id, percent);
			// Completed follows Submitted only for a successful submit at 100 % or more.
			if (percent >= 100) {
				CommonFunction.onGamePlayProgressCompleted(id);
			}
		});
	}

	// v2 cannot reset achievements: Play keeps them and the game resets its own.
	public void resetAchievements() {
		// Play keeps its achievements; the game is told to reset its own only while signed in and
		// callbacks are on.
		if (ready() != null && callback()) {
			CommonFunction.onGamePlayProgressReset();
		}
	}

	public void saveCloudData(String fileName, byte[] data) {
		Activity activity = ready();
		// With no activity, open gives a failed task, the write is skipped and the listener
		// reports SIGN_IN_REQUIRED.
		open(activity, fileName, true).onSuccessTask(snapshot -> {
			snapshot.getSnapshotContents().writeBytes(data);
			// EMPTY_CHANGE keeps the snapshot's metadata; commitAndClose writes the bytes and
			// closes the snapshot.
			return PlayGames.getSnapshotsClient(activity).commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
		}).addOnCompleteListener(done -> {
			if (!callback()) {
				return;
			}
			if (done.isSuccessful()) {
				CommonFunction.onGamePlayDataSaved(fileName);
			} else {
				CommonFunction.onGamePlayDataSaveFailed(fileName, code(done), message(done));
			}
		});
	}

	// Gives the saving device, the time, the bytes and their count.
	public void loadCloudData(String fileName) {
		Activity activity = ready();
		// open is called with create false, so a file that does not exist fails and reaches the
		// Failed callback.
		open(activity, fileName, false).onSuccessTask(snapshot -> {
			try {
				byte[] data = snapshot.getSnapshotContents().readFully();
				// The Loaded callback fires inside the success task; the finally block closes the
				// snapshot without writing, even if the read or the callback throws.
				if (callback()) {
					CommonFunction.onGamePlayDataLoaded(fileName, snapshot.getMetadata().getDeviceName(),
							snapshot.getMetadata().getLastModifiedTimestamp(), data, data.length);
				}
				return Tasks.forResult(null);
			} finally {
				PlayGames.getSnapshotsClient(activity).discardAndClose(snapshot);
			}
		}).addOnCompleteListener(done -> {
			// Reports a sign-in, open or read failure; a successful load already reported itself
			// above.
			if (!done.isSuccessful() && callback()) {
				CommonFunction.onGamePlayDataLoadFailed(fileName, code(done), message(done));
			}
		});
	}

	private void onAuthenticated(Task<AuthenticationResult> task) {
		Activity activity = SmartApplication.getInstance().getActivity();
		// No activity, a failed check or an unauthenticated result all count as signed out, and
		// the game is told.
		if (activity == null || !task.isSuccessful() || !task.getResult().isAuthenticated()) {
			setPlayer(null);
			return;
		}
		// If the player id cannot be fetched, the player stays signed out.
		PlayGames.getPlayersClient(activity).getCurrentPlayerId().addOnCompleteListener(done -> setPlayer(done.isSuccessful() ? done.getResult() : null));
	}

	private void setPlayer(String id) {
		playerId = id != null ? id : "";
		if (callback()) {
			// The state is 1 with an id and 0 without; the id is "" when signed out.
			CommonFunction.onGamePlayConnectionChanged(id != null ? 1 : 0, playerId);
		}
	}

	private Task<LeaderboardScore> loadScore(String name, int span, int collection) {
		Activity activity = ready();
		Task<AnnotatedData<LeaderboardScore>> loaded = activity == null ? signedOut()
				: PlayGames.getLeaderboardsClient(activity).loadCurrentPlayerLeaderboardScore(name, span, collection);
		// A player with no score gives null data, which becomes a failed task with a plain
		// Exception; code then reports ERROR with the message "no score".
		return loaded.onSuccessTask(data -> data.get() != null ? Tasks.forResult(data.get()) : Tasks.forException(new Exception("no score")));
	}

	private static Task<Snapshot> open(Activity activity, String fileName, boolean create) {
		Task<SnapshotsClient.DataOrConflict<Snapshot>> opened = activity == null ? signedOut()
				: PlayGames.getSnapshotsClient(activity).open(fileName, create, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
		// Only the data side of DataOrConflict is read; the most-recently-modified policy is asked
		// to settle conflicts.
		return opened.onSuccessTask(data -> Tasks.forResult(data.getData()));
	}

	private Activity ready() {
		return isSignedIn() ? SmartApplication.getInstance().getActivity() : null;
	}

	private static <T> Task<T> signedOut() {
		return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "not signed in")));
	}

	private static void show(Activity activity, Task<Intent> intent) {
		// Only a successful intent task opens the screen; a failed one shows nothing and gives no
		// callback.
		intent.addOnSuccessListener(screen -> activity.startActivityForResult(screen, 9004));
	}

	private static boolean callback() {
		return CommonFunction.getInstance().getGamePlayCallback();
	}

	private static int code(Task<?> task) {
		// Exceptions other than ApiException, such as the "no score" one, map to
		// CommonStatusCodes.ERROR.
		return task.getException() instanceof ApiException ? ((ApiException) task.getException()).getStatusCode() : CommonStatusCodes.ERROR;
	}

	private static String message(Task<?> task) {
		// Called only for failed tasks, whose exception is set.
		return task.getException().getMessage();
	}
}
