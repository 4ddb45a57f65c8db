/*
 * Robolectric tests that drive the IronSource side of AdManager through CommonFunction and check
 * the callbacks the game receives, the session lock, retry timing, banner placement, APS bidding
 * and lifecycle forwarding. Each test starts the host activity, optionally inits IronSource, then
 * calls the game-facing methods. ShadowCommonFunction.calls collects the callbacks, which calls()
 * drains as a list string. IronSource.setFill and AdRegistration.setBid decide whether a load
 * succeeds and whether a bid exists.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.amazon.device.ads.AdRegistration;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.host.ShadowCommonFunction;
import app.samegame.AppActivity;
import app.samegame.SmartApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdManagerTest {

	/**
	 * Both callback flags go on before init so that every ready, start, reward and failure reaches
	 * ShadowCommonFunction.calls; an empty Amazon key starts no APS.
	 */
	private static CommonFunction start(String amazonKey) throws Exception {
		GameHost.start();
		CommonFunction cf = CommonFunction.getInstance();
		cf.setInterstitialCallback(true);
		cf.setVideoCallback(true);
		cf.initIronSource("iron", amazonKey);
		return cf;
	}

	/**
	 * Idles the host first so posted UI-thread work, such as loads and closes, has run. Clearing
	 * afterwards lets each assertion see only the calls since the previous one.
	 */
	private static String calls() throws Exception {
		GameHost.idle(200);
		List<String> seen = new ArrayList<>(ShadowCommonFunction.calls);
		ShadowCommonFunction.calls.clear();
		return seen.toString();
	}

	private static ViewGroup ads() {
		return SmartApplication.getInstance().getAdsLayout();
	}

	private static IronSourceBannerLayout banner() {
		// Reaches the SDK view inside the first container of the ads layout, as BannerSlot nests
		// it.
		return (IronSourceBannerLayout) ((ViewGroup) ads().getChildAt(0)).getChildAt(0);
	}

	@Test
	public void initStartsBothSdksWithTheKeysAndAdCallsBeforeItAreIgnored() throws Exception {
		GameHost.start();
		CommonFunction cf = CommonFunction.getInstance();
		cf.setInterstitialCallback(true);
		cf.createIronSourceInterstitial("");
		cf.showIronSourceInterstitial("", true);
		// Before init, create, show and isReady neither throw nor give any callback.
		assertFalse(cf.isIronSourceInterstitialReady());
		assertEquals("[]", calls());
		cf.initIronSource("iron", "amazon");
		assertEquals("iron", IronSource.getAppKey());
		assertEquals("amazon", AdRegistration.getAppKey());
	}

	@Test
	public void interstitialShowsUnderTheSessionLockAndRewardsOnlyWhenLeaving() throws Exception {
		CommonFunction cf = start("");
		cf.createIronSourceInterstitial("");
		assertEquals("[onAdsInterstitialReady()]", calls());
		assertTrue(cf.isIronSourceInterstitialReady());
		cf.showIronSourceInterstitial("", true);
		// A stop while the ad is up leaves the app session running, since the lock is held; the
		// stop after the close ends it.
		cf.onStop();
		assertTrue(cf.getAppSession());
		// The reward arrives with the close rather than at the start, and the close triggers the
		// next load, hence the trailing Ready.
		assertEquals("[onAdsInterstitialWillStart(), onAdsInterstitialReward(), onAdsInterstitialDidClose(), onAdsInterstitialReady()]", calls());
		cf.onStop();
		assertFalse(cf.getAppSession());
		cf.showIronSourceInterstitial("", false);
		assertEquals("[onAdsInterstitialWillStart(), onAdsInterstitialDidClose(), onAdsInterstitialReady()]", calls());
	}

	@Test
	public void interstitialWithoutFillFailsAndLoadsAgainOnlyAfterAMinute() throws Exception {
		CommonFunction cf = start("");
		IronSource.setFill(false);
		cf.createIronSourceInterstitial("");
		cf.showIronSourceInterstitial("", true);
		assertEquals("[onAdsInterstitialFailed()]", calls());
		IronSource.setFill(true);
		// A failed load keeps loading set for 60000 ms, so at 59000 ms isReady still starts
		// nothing; one more second clears it and the next isReady loads.
		GameHost.idle(59000);
		assertFalse(cf.isIronSourceInterstitialReady());
		assertEquals("[]", calls());
		GameHost.idle(1000);
		cf.isIronSourceInterstitialReady();
		assertEquals("[onAdsInterstitialReady()]", calls());
	}

	@Test
	public void rewardedVideoRewardsAndClosesThenFailsWhileNotReady() throws Exception {
		CommonFunction cf = start("");
		cf.createIronSourceVideo("");
		assertEquals("[onAdsVideoReady()]", calls());
		assertTrue(cf.isIronSourceVideoReady());
		cf.showIronSourceVideo("");
		assertEquals("[onAdsVideoWillStart(), onAdsVideoReward(), onAdsVideoDidClose()]", calls());
		cf.showIronSourceVideo("");
		// isReady starts the reload, but the ad is not yet ready when checked, so the show fails
		// first and Ready follows once the load finishes.
		assertEquals("[onAdsVideoFailed(), onAdsVideoReady()]", calls());
	}

	@Test
	public void bannerShowsWhereBannerHandlerPlacesItAndHides() throws Exception {
		CommonFunction cf = start("");
		cf.createIronSourceBanner(0, "", "", 320, 50, 320, 50, 640, 1136, 1080, 1920);
		cf.showIronSourceBanner(0);
		calls();
		ViewGroup container = (ViewGroup) ads().getChildAt(0);
		assertEquals(0, container.getX(), 0.01);
		// At xxhdpi (density 3) the 320x50 dp banner is 960x150 px, scaled 1080/960 = 1.125 to
		// fill the width and 168 px high; game y 50 of 1136 maps to 84.51 px above the bottom, and
		// the container sits 84 px (half its height) above that.
		assertEquals(1920 - 84 - 84.51, container.getY(), 0.01);
		assertEquals(1080, container.getLayoutParams().width);
		assertEquals(168, container.getLayoutParams().height);
		assertEquals(1.125, banner().getScaleX(), 0.001);
		assertSame(ISBannerSize.BANNER, banner().getSize());
		cf.hideIronSourceBanner(0);
		assertEquals(0, ads().getChildCount());
	}

	@Test
	public void failedBannerLoadHidesItSoALaterShowTriesAgainAndRectangleIsAsked() throws Exception {
		CommonFunction cf = start("");
		IronSource.setFill(false);
		cf.createIronSourceBanner(1, "", "", 320, 300, 300, 250, 640, 1136, 1080, 1920);
		cf.showIronSourceBanner(1);
		calls();
		// A failed load takes the banner out of the layout, so the later show adds it again.
		assertEquals(0, ads().getChildCount());
		IronSource.setFill(true);
		cf.showIronSourceBanner(1);
		calls();
		assertSame(ISBannerSize.RECTANGLE, banner().getSize());
	}

	@Test
	public void apsBidSetsTheNetworkDataAndWithoutABidIronSourceStillLoads() throws Exception {
		CommonFunction cf = start("amazon");
		cf.createIronSourceInterstitial("slot-i");
		assertEquals("[onAdsInterstitialReady()]", calls());
		// No bid exists yet, so no APS data is set and the interstitial still loads.
		assertNull(IronSource.getNetworkData("APS"));
		AdRegistration.setBid("bid", "price");
		cf.createIronSourceBanner(0, "", "slot-b", 320, 50, 320, 50, 640, 1136, 1080, 1920);
		cf.showIronSourceBanner(0);
		calls();
		assertEquals("{\"BANNER\":{\"bidInfo\":\"bid\",\"pricePointEncoded\":\"price\",\"uuid\":\"slot-b\",\"width\":320,\"height\":50}}",
				IronSource.getNetworkData("APS").toString());
		assertEquals(1, ads().getChildCount());
	}

	@Test
	public void apsIsNotAskedWhenInitHadNoAmazonKey() throws Exception {
		CommonFunction cf = start("");
		AdRegistration.setBid("bid", "price");
		cf.createIronSourceVideo("slot-v");
		assertEquals("[onAdsVideoReady()]", calls());
		assertNull(IronSource.getNetworkData("APS"));
	}

	@Test
	public void pauseAndResumeReachIronSourceOnceInitHasRun() throws Exception {
		ActivityController<AppActivity> app = GameHost.start();
		app.pause();
		// Before initIronSource the pause is not forwarded.
		assertFalse(IronSource.isPaused());
		app.resume();
		CommonFunction.getInstance().initIronSource("iron", "");
		app.pause();
		assertTrue(IronSource.isPaused());
		app.resume();
		assertFalse(IronSource.isPaused());
	}
}
