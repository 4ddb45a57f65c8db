/*
 * Checks the Nend, Imobile, Fluct and AdGeneration ads through the engine, by the callbacks
 * recorded in ShadowCommonFunction.calls and by the views in the ads layout. started turns on both
 * callback kinds on the engine singleton, after GameHost.start has created it. assertCalls lets
 * 100 ms of looper time pass, compares every callback since the last check in order, and clears
 * them. Each show test ends with assertUnlocked, which proves that no ad still holds the app
 * session.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.host.ShadowCommonFunction;
import app.samegame.AppActivity;
import app.samegame.SmartApplication;

@RunWith(RobolectricTestRunner.class)
public class JapaneseNetworksTest {

	private static final String I = "onAdsInterstitial";
	private static final String V = "onAdsVideo";

	/**
	 * It only switches on the two callback kinds, so it must run after GameHost.start has brought
	 * up the engine singleton.
	 */
	private static CommonFunction started(ActivityController<AppActivity> app) {
		CommonFunction common = CommonFunction.getInstance();
		common.setInterstitialCallback(true);
		common.setVideoCallback(true);
		return common;
	}

	/**
	 * Called with no names, it asserts that nothing was recorded in the last 100 ms.
	 */
	private static void assertCalls(String... calls) throws Exception {
		GameHost.idle(100);
		assertEquals(Arrays.asList(calls), ShadowCommonFunction.calls);
		ShadowCommonFunction.calls.clear();
	}

	/** The session must be free again: a stop ends it. */
	private static void assertUnlocked(CommonFunction common) {
		// With no ad holding the session, the stop leaves getAppSession false; the session is then
		// set true again so later steps start from an active one.
		common.onStop();
		assertFalse(common.getAppSession());
		common.setAppSession(true);
	}

	@Test
	public void nendFullBoardVideoAndInterstitialShowAndDestroyReleasesThem() throws Exception {
		ActivityController<AppActivity> app = GameHost.start();
		CommonFunction common = started(app);
		// All three Nend creates load at once: the full board and the interstitial each give an
		// interstitial Ready, and the interstitial video gives a video Ready.
		common.createNendFullBoard("k", "1", false);
		common.createNendInterstitialVideo("k", "2", "k", "1", true);
		common.createNendInterstitial("k", "3");
		assertCalls(I + "Ready()", V + "Ready()", I + "Ready()");
		assertTrue(common.isNendFullBoardReady("1"));
		// The full board reloads after closing, as its trailing Ready shows, whereas the plain
		// interstitial below records no Ready after its closes.
		common.showNendFullBoard("1", false);
		assertCalls(I + "WillStart()", I + "DidClose()", I + "Ready()");
		assertTrue(common.isNendInterstitialVideoReady("2"));
		common.showNendInterstitialVideo("2", false);
		assertCalls(V + "WillStart()", V + "Reward()", V + "DidClose()", V + "Ready()");
		// The flag alone decides Reward: true puts it between WillStart and DidClose, and false
		// leaves it out.
		common.showNendInterstitial(true);
		assertCalls(I + "WillStart()", I + "Reward()", I + "DidClose()");
		common.showNendInterstitial(false);
		assertCalls(I + "WillStart()", I + "DidClose()");
		assertUnlocked(common);
		// Destroying the activity releases the full board and the video, so both read not ready
		// afterwards.
		app.pause().stop().destroy();
		assertFalse(common.isNendFullBoardReady("1"));
		assertFalse(common.isNendInterstitialVideoReady("2"));
	}

	@Test
	public void imobileSpotShowsOnceInitialised() throws Exception {
		CommonFunction common = started(GameHost.start());
		// Before initImobile this create records nothing; after it, the same create loads and
		// reports Ready.
		common.createImobile("s", true);
		assertCalls();
		common.initImobile("p", "m");
		common.createImobile("s", true);
		assertCalls(I + "Ready()");
		assertTrue(common.isImobileReady("s"));
		common.showImobile("s", false);
		assertCalls(I + "WillStart()", I + "DidClose()");
		assertUnlocked(common);
	}

	@Test
	public void fluctInterstitialReloadsOnlyWithAutoloadAndVideoRewards() throws Exception {
		CommonFunction common = started(GameHost.start());
		// Only "auto" has the third argument true. After both close, only it records Ready again
		// and reads ready, while "once" stays not ready.
		common.createFluctInterstitial("m", "auto", true);
		common.createFluctInterstitial("m", "once", false);
		common.createFluctVideo("g", "v");
		assertCalls(I + "Ready()", I + "Ready()", V + "Ready()");
		common.showFluctInterstitial("auto", false);
		common.showFluctInterstitial("once", false);
		// Both WillStart callbacks come before either DidClose, since both shows start before the
		// looper runs.
		assertCalls(I + "WillStart()", I + "WillStart()", I + "DidClose()", I + "DidClose()", I + "Ready()");
		assertTrue(common.isFluctInterstitialReady("auto"));
		assertFalse(common.isFluctInterstitialReady("once"));
		assertTrue(common.isFluctVideoReady());
		common.showFluctVideo();
		assertCalls(V + "WillStart()", V + "Reward()", V + "DidClose()", V + "Ready()");
		assertUnlocked(common);
	}

	@Test
	public void adGenerationBannerIsPlacedInTheAdsLayoutAndShownUntilHidden() throws Exception {
		CommonFunction common = started(GameHost.start());
		ViewGroup layout = SmartApplication.getInstance().getAdsLayout();
		// With these figures the container ends up centred on x 540, with its centre 50/1136 of
		// 1920 above the bottom edge, as computed below.
		common.createAdGenerationBanner(0, "loc", 320, 50, 320, 50, 640, 1136, 1080, 1920, false);
		common.showAdGenerationBanner(0);
		GameHost.idle(100);
		View container = layout.getChildAt(layout.getChildCount() - 1);
		assertSame(layout, container.getParent());
		// The centre x is 540, half of the 1080 passed in the arguments.
		assertEquals(540 - container.getLayoutParams().width / 2f, container.getX(), 0.5f);
		// 50 / 1136 * 1920 is about 84.5, so the centre y is about 1920 - 84.5 = 1835.5.
		assertEquals(1920 - container.getLayoutParams().height / 2f - 50 / 1136f * 1920, container.getY(), 0.5f);
		common.hideAdGenerationBanner(0);
		// Hiding takes the container out of the layout at once, without a looper pass.
		assertNull(container.getParent());
	}

	@Test
	public void whatIsNotReadyOrNotFilledOrABadSpotFailsToShow() throws Exception {
		CommonFunction common = started(GameHost.start());
		// Fill is turned off on each SDK through these static switches, so no create below reports
		// Ready.
		net.nend.android.NendAdInterstitial.setFill(false);
		jp.fluct.fluctsdk.FluctErrorCode.setFill(false);
		jp.co.imobile.sdkads.android.ImobileSdkAd.setFill(false);
		common.initImobile("p", "m");
		common.createNendFullBoard("k", "1", false);
		common.createNendFullBoard("k", "x", false);
		common.createNendInterstitialVideo("k", "2", "k", "1", true);
		common.createNendInterstitial("k", "3");
		common.createImobile("s", true);
		common.createFluctInterstitial("m", "u", true);
		common.createFluctVideo("g", "v");
		assertCalls();
		assertFalse(common.isNendFullBoardReady("1") || common.isNendFullBoardReady("x") || common.isNendInterstitialVideoReady("2")
				|| common.isImobileReady("s") || common.isFluctInterstitialReady("u") || common.isFluctVideoReady());
		common.showNendFullBoard("1", false);
		common.showNendInterstitialVideo("2", false);
		common.showNendInterstitial(true);
		common.showImobile("s", false);
		common.showFluctInterstitial("u", false);
		common.showFluctVideo();
		// Failures follow the order of the shows; the Nend interstitial records an interstitial
		// Failed even with the reward flag set.
		assertCalls(I + "Failed()", V + "Failed()", I + "Failed()", I + "Failed()", I + "Failed()", V + "Failed()");
		assertUnlocked(common);
	}
}
