/*
 * Drives the engine's ad calls for the Admob, Mintegral and AnyThink networks in an app started
 * under Robolectric, and checks the native callbacks recorded in ShadowCommonFunction.calls. Each
 * test first calls start, which launches the activity through GameHost, turns on the interstitial
 * and video callbacks and initialises the three networks. createAll then creates every
 * interstitial and video and lets the main looper run their loads. expect compares the whole
 * recorded list in order and then clears it, so each expect sees only the callbacks made since the
 * one before. The banner tests read the views back from the application's ads layout.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.util.List;
import java.util.Map;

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
public class AdmobMintegralAnyThinkTest {

	/**
	 * Prefixes of the recorded callback names; expect appends the "()" that each recorded entry
	 * ends with.
	 */
	private static final String I = "onAdsInterstitial", V = "onAdsVideo";
	/**
	 * This is the same list that GameHost.start clears, so each test begins empty, but within a
	 * test the list keeps growing until expect or an explicit clear empties it.
	 */
	private final List<String> calls = ShadowCommonFunction.calls;
	private CommonFunction game;

	/**
	 * Returns the activity controller so that a test can drive the lifecycle itself, as the pause,
	 * resume and destroy test does.
	 */
	private ActivityController<AppActivity> start() throws Exception {
		ActivityController<AppActivity> app = GameHost.start();
		game = CommonFunction.getInstance();
		game.setInterstitialCallback(true);
		game.setVideoCallback(true);
		game.initAdmob();
		game.initMintegral("mb-app", "mb-key");
		game.initAnyThink("at-app", "at-key");
		return app;
	}

	private void createAll() throws Exception {
		game.createAdmobInterstitial("a", false);
		game.createMintegralInterstitial("m", "p", false);
		game.createAnyThinkInterstitial("t", false);
		game.createAdmobVideo("av");
		game.createMintegralVideo("mv", "p");
		game.createAnyThinkVideo("tv");
		// Ten milliseconds of looper time let the load answers post, and the ready checks that
		// follow depend on them.
		GameHost.idle(10);
	}

	/**
	 * Rewrites the given array in place, so expect(V + "Ready") matches a recorded
	 * "onAdsVideoReady()"; order and count must match exactly.
	 */
	private void expect(String... names) {
		for (int i = 0; i < names.length; i++) {
			names[i] += "()";
		}
		assertEquals(List.of(names), calls);
		calls.clear();
	}

	@Test
	public void interstitialsRewardOnlyWithTheFlagHoldTheSessionAndLoadTheNext() throws Exception {
		start();
		createAll();
		assertTrue(game.isAdmobInterstitialReady("a") && game.isMintegralInterstitialReady() && game.isAnyThinkInterstitialReady("t"));
		// The loads in createAll already recorded Ready callbacks, so they are dropped here and
		// the expected list starts at the first show.
		calls.clear();
		// The second argument is the reward flag: only the Admob and AnyThink shows pass true, and
		// only their rounds expect a Reward callback.
		for (Runnable show : new Runnable[] {() -> game.showAdmobInterstitial("a", true), () -> game.showMintegralInterstitial(false),
				() -> game.showAnyThinkInterstitial("t", true)}) {
			show.run();
			// While the ad is up, clearing the session does not take, since getAppSession still
			// reads true; once the looper has closed the ad, the same call clears it, and setting
			// it true readies the next round.
			game.setAppSession(false);
			assertTrue(game.getAppSession());
			GameHost.idle(10);
			game.setAppSession(false);
			assertFalse(game.getAppSession());
			game.setAppSession(true);
		}
		// For each network in turn: WillStart, Reward only when the flag was true, DidClose, then
		// Ready from the reload that follows the close.
		expect(I + "WillStart", I + "Reward", I + "DidClose", I + "Ready", I + "WillStart", I + "DidClose", I + "Ready",
				I + "WillStart", I + "Reward", I + "DidClose", I + "Ready");
	}

	@Test
	public void videosRewardAndLoadTheNext() throws Exception {
		start();
		createAll();
		assertTrue(game.isAdmobVideoReady() && game.isMintegralVideoReady() && game.isAnyThinkVideoReady());
		calls.clear();
		// Videos give Reward without any flag, and each round's expect clears the list for the
		// next network.
		for (Runnable show : new Runnable[] {game::showAdmobVideo, game::showMintegralVideo, game::showAnyThinkVideo}) {
			show.run();
			GameHost.idle(10);
			expect(V + "WillStart", V + "Reward", V + "DidClose", V + "Ready");
		}
	}

	@Test
	public void bannersGoIntoTheAdsLayoutAtTheirPlaceAndOutByIndex() throws Exception {
		start();
		// With these figures the first Admob banner's container lands at x 0, y 860 and is 640
		// wide, as checked below; the second one, 300 by 250, ends at y 230.
		game.createAdmobBanner(1, "a", 320, 50, 320, 50, 640, 960, 640, 960);
		game.createAdmobBanner(2, "b", 320, 480, 300, 250, 640, 960, 640, 960);
		game.createMintegralBanner(1, "m", "p", 320, 50, 320, 50, 640, 960, 640, 960);
		game.createAnyThinkBanner(1, "t", 320, 50, 320, 50, 640, 960, 640, 960, true);
		game.showAdmobBanner(1);
		game.showAdmobBanner(2);
		game.showMintegralBanner(1);
		game.showAnyThinkBanner(1);
		// The AnyThink banner is shown twice, yet the layout still holds four children, so a
		// second show adds no view.
		game.showAnyThinkBanner(1);
		GameHost.idle(10);
		ViewGroup layout = SmartApplication.getInstance().getAdsLayout();
		// The four children are Admob 1 and 2, Mintegral 1 and AnyThink 1, in show order.
		assertEquals(4, layout.getChildCount());
		ViewGroup first = (ViewGroup) layout.getChildAt(0);
		assertEquals(0, first.getX(), 0.01);
		assertEquals(860, first.getY(), 0.01);
		assertEquals(640, first.getLayoutParams().width);
		// Each child of the layout is a container whose first child is the SDK's banner view.
		assertTrue(first.getChildAt(0) instanceof AdView);
		game.hideAdmobBanner(1);
		game.hideMintegralBanner(1);
		game.hideAnyThinkBanner(1);
		GameHost.idle(10);
		// Hiding index 1 on all three networks leaves only Admob banner 2, the 300 by 250 one.
		assertEquals(1, layout.getChildCount());
		assertEquals(230, layout.getChildAt(0).getY(), 0.01);
	}

	@Test
	public void pauseResumeAndDestroyReachTheBannerViews() throws Exception {
		ActivityController<AppActivity> app = start();
		game.createAdmobBanner(1, "a", 320, 50, 320, 50, 640, 960, 640, 960);
		game.createMintegralBanner(1, "m", "p", 320, 50, 320, 50, 640, 960, 640, 960);
		game.showAdmobBanner(1);
		game.showMintegralBanner(1);
		GameHost.idle(10);
		ViewGroup layout = SmartApplication.getInstance().getAdsLayout();
		// The layout keeps show order, so Admob is child 0 and Mintegral is child 1.
		AdView admob = (AdView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		MBBannerView mintegral = (MBBannerView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
		app.pause();
		// The activity's pause and resume reach both banner views, as read through their getState.
		assertEquals("paused paused", admob.getState() + " " + mintegral.getState());
		app.resume();
		assertEquals("resumed resumed", admob.getState() + " " + mintegral.getState());
		app.pause().stop().destroy();
		// After destroy, the Admob view reads destroyed and the Mintegral view reads released.
		assertEquals("destroyed released", admob.getState() + " " + mintegral.getState());
	}

	@Test
	public void deepLinkSourceAndCampaignBecomeAnyThinkCustomData() throws Exception {
		start();
		game.setDeepLinkSource("mail");
		game.setDeepLinkCampaign("spring");
		// Map.of compares as a map, so only these two keys and their values matter, and map order
		// does not.
		assertEquals(Map.of("deeplink_source", "mail", "deeplink_campaign", "spring"), ATSDK.getCustomMap());
	}

	@Test
	public void withoutFillNothingIsReadyShowsFailAndTheNextLoadWaitsAMinute() throws Exception {
		start();
		// With fill off on all three SDKs, no create leads to a ready ad, and each show below
		// records Failed.
		MobileAds.setFill(false);
		MBridgeSDKFactory.setFill(false);
		ATSDK.setFill(false);
		createAll();
		assertFalse(game.isAdmobInterstitialReady("a") || game.isMintegralInterstitialReady() || game.isAnyThinkInterstitialReady("t"));
		assertFalse(game.isAdmobVideoReady() || game.isMintegralVideoReady() || game.isAnyThinkVideoReady());
		game.showAdmobInterstitial("a", true);
		game.showMintegralInterstitial(true);
		game.showAnyThinkInterstitial("t", true);
		game.showAdmobVideo();
		game.showMintegralVideo();
		game.showAnyThinkVideo();
		GameHost.idle(10);
		expect(I + "Failed", I + "Failed", I + "Failed", V + "Failed", V + "Failed", V + "Failed");
		// Only Admob fill comes back. The video reload waits a little over a minute of looper
		// time: it is still not ready about 60.01 s after the failed shows, and ready 10 ms later.
		// Only a video Ready is recorded.
		MobileAds.setFill(true);
		GameHost.idle(59000);
		assertFalse(game.isAdmobVideoReady());
		GameHost.idle(1000);
		assertFalse(game.isAdmobVideoReady());
		GameHost.idle(10);
		assertTrue(game.isAdmobVideoReady());
		expect(V + "Ready");
	}

	@Test
	public void aShowThatFailsGivesFailedUnlocksTheSessionAndLoadsAgain() throws Exception {
		start();
		game.createAdmobInterstitial("a", false);
		GameHost.idle(10);
		// The next show fails after WillStart: Failed follows, and a fresh load then gives Ready
		// again.
		MobileAds.failNextShow();
		game.showAdmobInterstitial("a", true);
		GameHost.idle(10);
		// Clearing the session takes here, which shows that the failed show did not leave it held.
		game.setAppSession(false);
		assertFalse(game.getAppSession());
		assertTrue(game.isAdmobInterstitialReady("a"));
		expect(I + "Ready", I + "WillStart", I + "Failed", I + "Ready");
	}

	@Test
	public void aShowBeforeTheLoadAnswersOrWhileTheAdIsUpFails() throws Exception {
		start();
		game.createAnyThinkVideo("tv");
		// A show made before the load has answered fails at once. After the load, the first of two
		// back-to-back shows plays, and the second, made with the ad up, records Failed between
		// its WillStart and its Reward.
		game.showAnyThinkVideo();
		GameHost.idle(10);
		game.showAnyThinkVideo();
		game.showAnyThinkVideo();
		GameHost.idle(10);
		expect(V + "Failed", V + "Ready", V + "WillStart", V + "Failed", V + "Reward", V + "DidClose", V + "Ready");
	}
}
