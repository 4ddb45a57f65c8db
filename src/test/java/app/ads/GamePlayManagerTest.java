/*
 * Checks the engine's Play Games calls: sign-in and sign-out, leaderboard scores and ranks,
 * achievement progress, cloud saves and the system screens. Results are judged by the callbacks
 * recorded and by the activities started. start launches the app, turns on the Play Games
 * callback, initialises, signs in when asked, and then clears the recorded calls. play runs its
 * calls one at a time, running the looper after each, and returns every callback since start
 * joined by "; ".
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.host.ShadowCommonFunction;

@RunWith(RobolectricTestRunner.class)
public class GamePlayManagerTest {

    private CommonFunction game;
    private Activity activity;

    private void start(boolean signIn) throws Exception {
        activity = GameHost.start().get();
        game = CommonFunction.getInstance();
        game.setGamePlayCallback(true);
        game.initGamePlay("main");
        if (signIn) {
            game.signInGamePlay();
        }
        // idle(0) runs what the init and sign-in posted, so their callbacks are cleared together
        // with the rest.
        GameHost.idle(0);
        ShadowCommonFunction.calls.clear();
    }

    // Callbacks so far, less "onGamePlay"
    private String play(Runnable... calls) throws Exception {
        for (Runnable call : calls) {
            call.run();
            // Running the looper after each call keeps the callbacks in the same order as the
            // calls.
            GameHost.idle(0);
        }
        return String.join("; ", ShadowCommonFunction.calls).replace("onGamePlay", "");
    }

    @Test
    public void signInGivesThePlayerSignOutAndDeclinedSignInNone() throws Exception {
        start(false);
        // A granted sign-in reports state 1 with the player id, and getGamePlayId returns that id
        // until sign-out empties it.
        assertEquals("ConnectionChanged(1, player-1)", play(game::signInGamePlay));
        assertEquals("player-1", game.getGamePlayId());
        game.signOutGamePlay();
        assertEquals("", game.getGamePlayId());
        PlayGames.failSignIn(true);
        // With sign-in set to fail, the list ends in two state-0 callbacks with an empty id;
        // endsWith is used because earlier callbacks of this test are still in the list.
        assertTrue(play(game::signInGamePlay).endsWith("ConnectionChanged(0, ); ConnectionChanged(0, )"));
        assertFalse(game.isGamePlaySignedIn());
    }

    @Test
    public void scoresTellNewBestsAndComeBackOrFailWithoutAScore() throws Exception {
        start(true);
        // The first score, 12, is true on all three flags, and 8 is false on all three. Retrieving
        // a board with no score yet fails with "no score". The last call records nothing, but it
        // starts an activity whose extra names the board.
        assertEquals("ScoreSubmitted(top, 12, true, true, true); ScoreSubmitted(top, 8, false, false, false); ScoreRetrieved(top, 0, 1, 12); "
                + "RankRetrieved(top, 1); ScoreRetrieveFailed(new, 0, 2, 13, no score)", play(
                () -> game.submitGamePlayLeaderboardScore("top", 12), () -> game.submitGamePlayLeaderboardScore("top", 8),
                () -> game.retrieveGamePlayLeaderboardScore("top", 0, 1, true, 1), () -> game.retrieveGamePlayLeaderboardRank("top"),
                () -> game.retrieveGamePlayLeaderboardScore("new", 0, 2, true, 1),
                () -> game.showGamePlayLeaderboard("top")));
        assertEquals("top", shadowOf(activity).getNextStartedActivity().getStringExtra("leaderboardId"));
    }

    @Test
    public void progressCompletesAt100OnBothKindsAndFailsBelowOnAStandardOne() throws Exception {
        start(true);
        // "steps" is added with 100 and "once" with 0: steps reports 40 and 100 and then
        // completes, while 50 on once fails with 3002 and 100 completes it.
        PlayGames.addAchievement("steps", 100);
        PlayGames.addAchievement("once", 0);
        assertEquals("ProgressSubmitted(steps, 40.0); ProgressSubmitted(steps, 100.0); ProgressCompleted(steps); "
                + "ProgressSubmitFailed(once, 3002, 3002: unknown or not incremental); ProgressSubmitted(once, 100.0); ProgressCompleted(once); "
                + "ProgressReset()", play(
                () -> game.submitGamePlayAchievementProgress("steps", 40), () -> game.submitGamePlayAchievementProgress("steps", 100),
                () -> game.submitGamePlayAchievementProgress("once", 50), () -> game.submitGamePlayAchievementProgress("once", 100),
                game::resetGamePlayAchievements, game::showGamePlayAchievements));
        // Only the suffix of the intent's action is checked for the achievements screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().getAction().endsWith("ACHIEVEMENTS"));
    }

    @Test
    public void savedDataLoadsBackAndUnsavedFails() throws Exception {
        start(true);
        // The load's third field varies, so the check uses a regex with \d+ there; "stage 3"
        // returns as text with its 7 bytes, and a slot never saved fails with 26570.
        String calls = play(() -> game.saveGamePlayCloudData("slot", "stage 3".getBytes()), () -> game.loadGamePlayCloudData("slot"),
                () -> game.loadGamePlayCloudData("none"));
        assertTrue(calls, calls.matches("DataSaved\\(slot\\); DataLoaded\\(slot, robolectric, \\d+, stage 3, 7\\); "
                + "DataLoadFailed\\(none, 26570, 26570: snapshot not found\\)"));
    }

    @Test
    public void signedOutEveryCallFailsAndNoScreenOpens() throws Exception {
        start(false);
        // Every failure carries status 4, and the replaceAll cuts each one down to its kind; the
        // retrieve call adds ", 0, 2". Only six kinds remain, so the reset and the three screen
        // calls record nothing.
        assertEquals("ScoreSubmit ScoreRetrieve RankRetrieve ProgressSubmit DataSave DataLoad ", play(
                () -> game.submitGamePlayLeaderboardScore("top", 1), () -> game.retrieveGamePlayLeaderboardScore("top", 0, 2, true, 1),
                () -> game.retrieveGamePlayLeaderboardRank("top"), () -> game.submitGamePlayAchievementProgress("steps", 100),
                () -> game.saveGamePlayCloudData("slot", new byte[1]), () -> game.loadGamePlayCloudData("slot"),
                game::resetGamePlayAchievements, () -> game.showGamePlayLeaderboard("top"), game::showGamePlayLeaderboards,
                game::showGamePlayAchievements).replaceAll("(\\w+)Failed\\(\\w+(, 0, 2)?, 4, 4: not signed in\\)(; )?", "$1 "));
        // No screen is started while signed out.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
