/*
 * Keeps one shared set of ad units for the game: any number of banners keyed by integer id, one
 * interstitial and one rewarded video, all loaded and shown through the IronSource mediation SDK
 * with an optional DTB bid step first. init must run first; before it the create and add calls do
 * nothing, and the show, hide and ready calls find no unit. Each handler builds views and starts
 * loads by posting work to the activity's UI thread, and SDK callbacks update its loading, ready
 * and showing flags. Results reach the game through CommonFunction's static onAds methods, and a
 * session lock is held while a full-screen ad is up.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.gameengine.CommonFunction;
import app.samegame.SmartApplication;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	/**
	 * Created lazily by getInstance, whose synchronized check keeps it to one instance.
	 */
	private static AdManager instance = null;
	/**
	 * Set by init even when no activity is available to run initSdks, so a later init call returns
	 * at once without retrying SDK set-up.
	 */
	private boolean initialized = false;

	/**
	 * Null until init. It is searched in insertion order, so with duplicate ids only the first
	 * banner added is shown or hidden.
	 */
	private List<BannerHandler> banners = null;

	/**
	 * A later createInterstitial replaces this handler, and each new handler registers itself as
	 * the SDK's interstitial listener.
	 */
	private InterstitialHandler interstitial = null;

	/**
	 * Replaced by each createRewardedVideo call, in the same way as the interstitial.
	 */
	private RewardedVideoHandler rewardedVideo = null;

	private AdManager() {
	}

	public synchronized static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Ignored before init. Positions and sizes are in the caller's reference units (refWidth by
	 * refHeight); viewWidth and viewHeight are the on-screen view size in pixels.
	 */
	public void addBanner(final int id, final String placementName, final String slotId, final float posX, final float posY, final float width, final float height,
						  final float refWidth, final float refHeight, final float viewWidth, final float viewHeight) {
		if (!initialized) {
			return;
		}
		// The handler schedules its view build on the UI thread; nothing is loaded or shown until
		// showBanner is called with this id.
		BannerHandler banner = new BannerHandler(id, placementName, slotId, posX, posY, width, height, refWidth, refHeight, viewWidth, viewHeight);
		banners.add(banner);
	}

	public void createInterstitial(final String placementName) {
		if (!initialized) {
			return;
		}
		interstitial = new InterstitialHandler(placementName);
	}

	public void createRewardedVideo(final String placementName) {
		if (!initialized) {
			return;
		}
		rewardedVideo = new RewardedVideoHandler(placementName);
	}

	public void hideBanner(final int id) {
		if (banners == null) {
			return;
		}
		for (BannerHandler banner : banners) {
			if (banner.getId() == id) {
				banner.hide();
				return;
			}
		}
	}

	/**
	 * SDK set-up is posted to the UI thread, so it can finish after init returns; the list and
	 * flag are set at once so addBanner and the create calls work straight away.
	 */
	public synchronized void init(final String iAppKey, final String aAppKey) {
		if (initialized) {
			return;
		}
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> initSdks(aAppKey, activity, iAppKey));
		}
		banners = new ArrayList<>();
		initialized = true;
	}

	/**
	 * The handler's check also starts a load when none is running.
	 */
	public boolean isInterstitialReady() {
		if (interstitial == null) {
			return false;
		}
		return interstitial.isReady();
	}

	public boolean isRewardedVideoReady() {
		if (rewardedVideo == null) {
			return false;
		}
		return rewardedVideo.isReady();
	}

	/**
	 * Forwards the activity pause to IronSource; it is skipped before init or when there is no
	 * activity.
	 */
	public void onPause() {
		if (!initialized) {
			return;
		}
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			IronSource.onPause(activity);
		}
	}

	/**
	 * Counterpart of onPause, with the same guards.
	 */
	public void onResume() {
		if (!initialized) {
			return;
		}
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			IronSource.onResume(activity);
		}
	}

	public void showBanner(final int id) {
		if (banners == null) {
			return;
		}
		for (BannerHandler banner : banners) {
			if (banner.getId() == id) {
				banner.show();
				return;
			}
		}
	}

	/**
	 * leave is passed on as the flag that makes the interstitial report a reward when it closes.
	 */
	public void showInterstitial(final String placementName, final boolean leave) {
		if (interstitial == null) {
			return;
		}
		interstitial.show(placementName, leave);
	}

	public void showRewardedVideo(final String placementName) {
		if (rewardedVideo == null) {
			return;
		}
		rewardedVideo.show(placementName);
	}

	/**
	 * Places a banner container from the game's numbers: centre posX, posY and size width x height in
	 * reference units refWidth x refHeight, on a view of viewWidth x viewHeight pixels. Returns the scale
	 * that makes the fixed-size SDK banner fill the container.
	 */
	static float placeBanner(View container, FrameLayout.LayoutParams layoutParams, float posX, float posY, float width, float height,
							 float refWidth, float refHeight, float viewWidth, float viewHeight) {
		// The DisplayUtils values cancel out of the final size and only fix its aspect ratio.
		Context context = SmartApplication.getInstance();
		float scaledWidth = DisplayUtils.dpToPx(context, (int)width);
		float scaledHeight = DisplayUtils.dpToPx(context, (int)height);
		float globalScale;
		// Tall views (height at least 1.5 times width) fit to width, giving a container
		// 2*width/refWidth of the view width; others fit to height, giving 2*height/refHeight of
		// the view height. Example: a 1080 x 1920 view (ratio 1.78), width 320 and refWidth 640
		// give finalWidth 1080, the full view width.
		if (viewHeight / viewWidth < 1.5f) {
			globalScale = viewHeight * (height * 2.0f / refHeight) / scaledHeight;
		} else {
			globalScale = viewWidth * (width * 2.0f / refWidth) / scaledWidth;
		}
		int finalWidth = (int)(scaledWidth * globalScale);
		int finalHeight = (int)(scaledHeight * globalScale);
		// posX and posY mark the container centre, with y counted up from the bottom edge, so setY
		// flips it. Example: posX 320 of 640 on 1080 px gives x 540, and setX(540 - 1080/2) puts
		// the left edge at 0.
		float x = posX / refWidth * viewWidth;
		float y = posY / refHeight * viewHeight;
		container.setX(x - finalWidth / 2.0f);
		container.setY(viewHeight - finalHeight / 2.0f - y);
		layoutParams.width = finalWidth;
		layoutParams.height = finalHeight;
		// The container width in dp over the banner's dp width is the scale for the SDK view; with
		// the example above and density 3 that is 1080 / 3 / 320 = 1.125.
		return finalWidth / context.getResources().getDisplayMetrics().density / width;
	}

	/**
	 * No-op init-finished callback; the handlers start their loads without waiting for it.
	 */
	private static void onInitComplete() {
	}

	/**
	 * Runs on the UI thread. DTB registration happens only for a non-empty aAppKey. A no-op
	 * rewarded listener is registered before IronSource.init and is later replaced by
	 * RewardedVideoHandler.enable; the ad quality SDK then starts with the same app key and
	 * logging off.
	 */
	private void initSdks(String aAppKey, Activity activity, String iAppKey) {
		if (!aAppKey.isEmpty()) {
			AdRegistration.getInstance(aAppKey, activity);
		}
		IronSource.setLevelPlayRewardedVideoManualListener(new EmptyRewardedListener(this));
		IronSource.init(activity, iAppKey, AdManager::onInitComplete);
		ISAdQualityConfig.Builder configBuilder = new ISAdQualityConfig.Builder();
		configBuilder.setLogLevel(ISAdQualityLogLevel.NONE);
		ISAdQualityConfig config = configBuilder.build();
		IronSourceAdQuality adQuality = IronSourceAdQuality.getInstance();
		adQuality.initialize(activity, iAppKey, config);
	}

	/**
	 * Owns one banner slot: a transparent container placed once from the game's numbers, into
	 * which a new SDK banner view is put on each show and destroyed on each hide.
	 */
	private class BannerHandler implements LevelPlayBannerListener, DTBAdCallback {

		private final int bannerId;
		private final float posX;
		private final float posY;
		private final float width;
		private final float height;
		/**
		 * 1 until buildView sets it from placeBanner.
		 */
		private float scale;
		private final String placementName;
		private final ISBannerSize bannerSize;
		private final String slotId;
		/**
		 * Stays null for an empty slotId, since that path skips the DTB bid.
		 */
		private DTBAdSize adSize;
		private FrameLayout container;
		private FrameLayout.LayoutParams layoutParams;
		private final float refWidth;
		private final float refHeight;
		private final float viewWidth;
		private final float viewHeight;
		/**
		 * Non-null only between loadBanner and destroyBanner, while the banner is shown.
		 */
		private IronSourceBannerLayout bannerView;
		/**
		 * True from show() until hide(); together with bannerView it keeps repeated show or hide
		 * calls from queuing duplicate UI work.
		 */
		private boolean showPending;

		BannerHandler(final int id, final String placementName, final String slotId, final float posX, final float posY, final float width, final float height,
					  final float refWidth, final float refHeight, final float viewWidth, final float viewHeight) {
			bannerId = id;
			this.posX = posX;
			this.posY = posY;
			this.width = width;
			this.height = height;
			this.refWidth = refWidth;
			this.refHeight = refHeight;
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			showPending = false;
			scale = 1.0f;
			this.placementName = placementName;
			// Only an exact 300 x 250 request maps to the rectangle size; every other size uses
			// the standard banner size, which the container scale then stretches.
			if (width == 300 && height == 250) {
				bannerSize = ISBannerSize.RECTANGLE;
			} else {
				bannerSize = ISBannerSize.BANNER;
			}
			this.slotId = slotId;
			if (!this.slotId.isEmpty()) {
				adSize = new DTBAdSize((int) width, (int) height, slotId);
			}
			Activity activity = SmartApplication.getInstance().getActivity();
			if (activity != null) {
				// The UI thread runs posted tasks in order, so this build runs before any showView
				// that show() posts later.
				activity.runOnUiThread(this::buildView);
			}
		}

		/**
		 * The container starts hidden and detached; showView attaches it to the ads layout.
		 */
		private void buildView() {
			Context context = SmartApplication.getInstance();
			container = new FrameLayout(context);
			container.setBackgroundColor(Color.TRANSPARENT);
			container.setVisibility(View.INVISIBLE);
			layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			scale = placeBanner(container, layoutParams, posX, posY, width, height, refWidth, refHeight, viewWidth, viewHeight);
		}

		/**
		 * Creates a new SDK banner view scaled by scale inside the container. With a slotId a DTB
		 * bid runs first and onSuccess or onFailure then calls IronSource.loadBanner; without one
		 * the load goes straight to IronSource. With no activity nothing happens and bannerView
		 * stays null.
		 */
		private void loadBanner() {
			Activity activity = SmartApplication.getInstance().getActivity();
			if (activity != null) {
				this.bannerView = IronSource.createBanner(activity, bannerSize);
				this.bannerView.setScaleX(scale);
				this.bannerView.setScaleY(scale);
				this.bannerView.setLevelPlayBannerListener(this);
				// The same layoutParams object sizes the banner in the container and the container
				// in the ads layout.
				this.container.addView(this.bannerView, this.layoutParams);
				if (!this.slotId.isEmpty()) {
					DTBAdRequest loader = new DTBAdRequest();
					loader.setSizes(adSize);
					loader.loadAd(this);
				} else {
					IronSource.loadBanner(this.bannerView, this.placementName);
				}
			}
		}

		/**
		 * Detaches and releases the SDK view, then clears the field so a later show() passes its
		 * guard and builds a new one.
		 */
		private void destroyBanner() {
			container.removeView(bannerView);
			IronSource.destroyBanner(bannerView);
			bannerView = null;
		}

		/**
		 * The container stays built and is only detached, so the next showView can reattach it
		 * without placing it again.
		 */
		private void hideView() {
			destroyBanner();
			container.setVisibility(View.INVISIBLE);
			ViewGroup adsLayout = SmartApplication.getInstance().getAdsLayout();
			if (adsLayout != null) {
				if (container.getParent() != null) {
					adsLayout.removeView(container);
				}
			}
		}

		/**
		 * Starts the load before attaching, and attaches the container only when it has no parent.
		 */
		private void showView() {
			loadBanner();
			ViewGroup adsLayout = SmartApplication.getInstance().getAdsLayout();
			if (adsLayout != null) {
				if (container.getParent() == null) {
					adsLayout.addView(container, layoutParams);
				}
			}
			container.setVisibility(View.VISIBLE);
		}

		public int getId() {
			return bannerId;
		}

		/**
		 * Acts only while a shown banner exists; clearing showPending lets a later show() run
		 * again once hideView has cleared bannerView.
		 */
		public void hide() {
			if (bannerView == null || !showPending) {
				return;
			}
			showPending = false;
			Activity activity = SmartApplication.getInstance().getActivity();
			if (activity != null) {
				activity.runOnUiThread(this::hideView);
			}
		}

		/**
		 * Returns while a banner is live or a show is queued; otherwise marks the show and posts
		 * showView.
		 */
		public void show() {
			if (bannerView != null || showPending) {
				return;
			}
			showPending = true;
			Activity activity = SmartApplication.getInstance().getActivity();
			if (activity != null) {
				activity.runOnUiThread(this::showView);
			}
		}

		@Override
		public void onAdClicked(final AdInfo adInfo) {
		}

		@Override
		public void onAdLeftApplication(final AdInfo adInfo) {
		}

		@Override
		public void onAdLoaded(final AdInfo adInfo) {
		}

		/**
		 * A failed load tears the banner down through hide(), so the next showBanner starts a
		 * fresh attempt.
		 */
		@Override
		public void onAdLoadFailed(final IronSourceError ironSourceError) {
			hide();
		}

		@Override
		public void onAdScreenDismissed(final AdInfo adInfo) {
		}

		@Override
		public void onAdScreenPresented(final AdInfo adInfo) {
		}

		/**
		 * A failed bid still loads from IronSource, just without bid data.
		 */
		@Override
		public void onFailure(AdError adError) {
			IronSource.loadBanner(bannerView, placementName);
		}

		/**
		 * Passes the bid details and the first returned ad's size to IronSource under the "APS"
		 * network key, then loads. A JSON failure is rethrown unchecked and the load is not
		 * started.
		 */
		@Override
		public void onSuccess(DTBAdResponse dtbAdResponse) {
			JSONObject bannerNetworkData = new JSONObject();
			try {
				bannerNetworkData.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
				bannerNetworkData.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
				bannerNetworkData.put("uuid", this.slotId);
				bannerNetworkData.put("width", dtbAdResponse.getDTBAds().get(0).getWidth());
				bannerNetworkData.put("height", dtbAdResponse.getDTBAds().get(0).getHeight());
				JSONObject networkDataObject = new JSONObject();
				networkDataObject.put(IronSource.AD_UNIT.BANNER.toString(), bannerNetworkData);
				IronSource.setNetworkData("APS", networkDataObject);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			IronSource.loadBanner(this.bannerView, this.placementName);
		}
	}

	/**
	 * Keeps one interstitial loaded and shows it on request; maybeLoad starts no load while
	 * loading, adReady or showing is set.
	 */
	class InterstitialHandler implements LevelPlayInterstitialListener, DTBAdCallback {
		private final String placementName;
		private boolean enabled;
		/**
		 * Set from show's leave argument; if true, closing the ad also reports a reward.
		 */
		private boolean rewardOnClose;
		/**
		 * Set when a load is posted; cleared by onAdReady, or a minute after onAdLoadFailed.
		 */
		private boolean loading;
		private boolean adReady;
		/**
		 * True from onAdOpened until onAdClosed or onAdShowFailed.
		 */
		private boolean showing;
		/**
		 * Null for an empty placementName, which skips the DTB bid.
		 */
		private DTBAdSize adSize;

		InterstitialHandler(final String placementName) {
			enabled = false;
			rewardOnClose = false;
			loading = false;
			adReady = false;
			showing = false;
			this.placementName = placementName;
			// A non-empty placementName also serves as the DTB slot id; the video size is 320 x
			// 480 in portrait and 480 x 320 otherwise, so a square screen counts as landscape.
			if (!this.placementName.isEmpty()) {
				Resources r = SmartApplication.getInstance().getResources();
				DisplayMetrics dm = r.getDisplayMetrics();
				if (dm.widthPixels < dm.heightPixels) {
					adSize = new DTBAdSize.DTBVideo(320, 480, placementName);
				} else {
					adSize = new DTBAdSize.DTBVideo(480, 320, placementName);
				}
			}
			Activity activity = SmartApplication.getInstance().getActivity();
			if (activity != null) {
				activity.runOnUiThread(this::enable);
			}
		}

		/**
		 * Runs on the UI thread: registers this handler as the SDK's interstitial listener, then
		 * starts the first load.
		 */
		private void enable() {
			enabled = true;
			IronSource.setLevelPlayInterstitialListener(this);
			maybeLoad();
		}

		/**
		 * With a slot id the DTB request comes first, and both its callbacks end in
		 * IronSource.loadInterstitial.
		 */
		private void loadAd() {
			if (!this.placementName.isEmpty()) {
				DTBAdRequest loader = new DTBAdRequest();
				loader.setSizes(adSize);
				loader.loadAd(this);
			} else {
				IronSource.loadInterstitial();
			}
		}

		/**
		 * CountDownTimer needs a looper thread; this runs on the UI thread and shows the ad after
		 * 100 ms.
		 */
		private void showAfterDelay(String placementName) {
			new InterstitialTimer(this, 100, 1000, placementName).start();
		}

		/**
		 * Refreshes adReady from the SDK on every call and may start a load as a side effect; an
		 * ad on screen reads as not ready.
		 */
		public boolean isReady() {
			if (!enabled) {
				return false;
			}
			adReady = IronSource.isInterstitialReady();
			maybeLoad();
			return adReady && !showing;
		}

		public void maybeLoad() {
			if (!enabled) {
				return;
			}
			if (!loading && !adReady && !showing) {
				Activity activity = SmartApplication.getInstance().getActivity();
				if (activity != null) {
					loading = true;
					activity.runOnUiThread(this::loadAd);
				}
			}
		}

		/**
		 * When ready, the session lock is taken and will-start reported before the delayed show;
		 * onAdClosed or onAdShowFailed releases the lock. When not ready, only the failure
		 * callback fires.
		 */
		public void show(final String placementName, final boolean leave) {
			rewardOnClose = leave;
			if (isReady()) {
				Activity activity = SmartApplication.getInstance().getActivity();
				if (activity != null) {
					CommonFunction.getInstance().setAppSessionLock(true);
					if (CommonFunction.getInstance().getInterstitialCallback()) {
						CommonFunction.onAdsInterstitialWillStart();
					}
					activity.runOnUiThread(() -> showAfterDelay(placementName));
				}
			} else {
				if (CommonFunction.getInstance().getInterstitialCallback()) {
					CommonFunction.onAdsInterstitialFailed();
				}
			}
		}

		@Override
		public void onAdClicked(final AdInfo adInfo) {
		}

		@Override
		public void onAdClosed(final AdInfo adInfo) {
			// The reward callback comes before did-close, and only if show was called with leave
			// true.
			if (rewardOnClose && CommonFunction.getInstance().getInterstitialCallback()) {
				CommonFunction.onAdsInterstitialReward();
			}
			if (CommonFunction.getInstance().getInterstitialCallback()) {
				CommonFunction.onAdsInterstitialDidClose();
			}
			showing = false;
			CommonFunction.getInstance().setAppSessionLock(false);
			// Clearing showing first lets maybeLoad start loading the next ad.
			maybeLoad();
		}

		@Override
		public void onAdLoadFailed(final IronSourceError ironSourceError) {
			adReady = false;
			// allow a new load attempt only after a minute
			CountDownTimer timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(final long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// Only unblocks maybeLoad; the next load starts at the following isReady or
					// maybeLoad call.
					loading = false;
				}
			};
			timer.start();
		}

		@Override
		public void onAdOpened(final AdInfo adInfo) {
			// Cleared on open so isReady and maybeLoad don't treat the ad on screen as still
			// available.
			adReady = false;
			showing = true;
		}

		@Override
		public void onAdReady(final AdInfo adInfo) {
			loading = false;
			adReady = true;
			if (CommonFunction.getInstance().getInterstitialCallback()) {
				CommonFunction.onAdsInterstitialReady();
			}
		}

		@Override
		public void onAdShowFailed(final IronSourceError ironSourceError, final AdInfo adInfo) {
			if (CommonFunction.getInstance().getInterstitialCallback()) {
				CommonFunction.onAdsInterstitialFailed();
			}
			adReady = false;
			showing = false;
			CommonFunction.getInstance().setAppSessionLock(false);
			maybeLoad();
		}

		@Override
		public void onAdShowSucceeded(final AdInfo adInfo) {
		}

		@Override
		public void onFailure(AdError adError) {
			IronSource.loadInterstitial();
		}

		/**
		 * Same hand-off as the banner, without size fields, under the interstitial ad unit key.
		 */
		@Override
		public void onSuccess(DTBAdResponse dtbAdResponse) {
			JSONObject interstitialNetworkData = new JSONObject();
			try {
				interstitialNetworkData.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
				interstitialNetworkData.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
				interstitialNetworkData.put("uuid", placementName);
				JSONObject networkDataObject = new JSONObject();
				networkDataObject.put(IronSource.AD_UNIT.INTERSTITIAL.toString(), interstitialNetworkData);
				IronSource.setNetworkData("APS", networkDataObject);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			IronSource.loadInterstitial();
		}
	}

	/**
	 * Same load and show pattern as the interstitial, for rewarded video; the reward is reported
	 * from onAdRewarded rather than on close.
	 */
	class RewardedVideoHandler implements LevelPlayRewardedVideoManualListener, DTBAdCallback {

		private final String placementName;
		private boolean enabled;
		/**
		 * Left at its default false; set when a load is posted, cleared by onAdReady or a minute
		 * after onAdLoadFailed.
		 */
		private boolean loading;
		private boolean adReady;
		private boolean showing;
		private DTBAdSize adSize;

		RewardedVideoHandler(final String placementName) {
			adReady = false;
			showing = false;
			enabled = false;
			this.placementName = placementName;
			if (!this.placementName.isEmpty()) {
				Resources r = SmartApplication.getInstance().getResources();
				DisplayMetrics dm = r.getDisplayMetrics();
				if (dm.widthPixels < dm.heightPixels) {
					adSize = new DTBAdSize.DTBVideo(320, 480, placementName);
				} else {
					adSize = new DTBAdSize.DTBVideo(480, 320, placementName);
				}
			}
			Activity activity = SmartApplication.getInstance().getActivity();
			if (activity != null) {
				activity.runOnUiThread(this::enable);
			}
		}

		/**
		 * Replaces the no-op listener that initSdks registered, then starts the first load.
		 */
		private void enable() {
			enabled = true;
			IronSource.setLevelPlayRewardedVideoManualListener(this);
			maybeLoad();
		}

		private void loadAd() {
			if (!this.placementName.isEmpty()) {
				DTBAdRequest loader = new DTBAdRequest();
				loader.setSizes(adSize);
				loader.loadAd(this);
			} else {
				IronSource.loadRewardedVideo();
			}
		}

		private void showAfterDelay(String placementName) {
			new RewardedVideoTimer(this, 100, 1000, placementName).start();
		}

		public boolean isReady() {
			if (!enabled) {
				return false;
			}
			// Availability is read from the SDK on every call, and a call may also start a load.
			adReady = IronSource.isRewardedVideoAvailable();
			maybeLoad();
			return adReady && !showing;
		}

		public void maybeLoad() {
			if (!enabled) {
				return;
			}
			if (!loading && !adReady && !showing) {
				Activity activity = SmartApplication.getInstance().getActivity();
				if (activity != null) {
					loading = true;
					activity.runOnUiThread(this::loadAd);
				}
			}
		}

		/**
		 * No leave flag here: rewards come only from onAdRewarded.
		 */
		public void show(final String placementName) {
			if (isReady()) {
				Activity activity = SmartApplication.getInstance().getActivity();
				if (activity != null) {
					CommonFunction.getInstance().setAppSessionLock(true);
					if (CommonFunction.getInstance().getVideoCallback()) {
						CommonFunction.onAdsVideoWillStart();
					}
					activity.runOnUiThread(() -> showAfterDelay(placementName));
				}
			} else {
				if (CommonFunction.getInstance().getVideoCallback()) {
					CommonFunction.onAdsVideoFailed();
				}
			}
		}

		@Override
		public void onAdClicked(final Placement placement, final AdInfo adInfo) {
		}

		@Override
		public void onAdClosed(final AdInfo adInfo) {
			if (CommonFunction.getInstance().getVideoCallback()) {
				CommonFunction.onAdsVideoDidClose();
			}
			// Releases the lock taken in show; the next load waits for an isReady or maybeLoad
			// call.
			showing = false;
			CommonFunction.getInstance().setAppSessionLock(false);
		}

		@Override
		public void onAdLoadFailed(final IronSourceError ironSourceError) {
			adReady = false;
			// allow a new load attempt only after a minute
			CountDownTimer timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(final long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// Only unblocks maybeLoad; no load is started here.
					loading = false;
				}
			};
			timer.start();
		}

		@Override
		public void onAdOpened(final AdInfo adInfo) {
			showing = true;
		}

		@Override
		public void onAdReady(final AdInfo adInfo) {
			loading = false;
			adReady = true;
			if (CommonFunction.getInstance().getVideoCallback()) {
				CommonFunction.onAdsVideoReady();
			}
		}

		@Override
		public void onAdRewarded(final Placement placement, final AdInfo adInfo) {
			if (CommonFunction.getInstance().getVideoCallback()) {
				CommonFunction.onAdsVideoReward();
			}
		}

		@Override
		public void onAdShowFailed(final IronSourceError ironSourceError, final AdInfo adInfo) {
			if (CommonFunction.getInstance().getVideoCallback()) {
				CommonFunction.onAdsVideoFailed();
			}
			showing = false;
			CommonFunction.getInstance().setAppSessionLock(false);
		}

		@Override
		public void onFailure(AdError adError) {
			IronSource.loadRewardedVideo();
		}

		/**
		 * Same bid hand-off as the interstitial, under the rewarded-video ad unit key; the load
		 * runs only if the JSON is built.
		 */
		@Override
		public void onSuccess(DTBAdResponse dtbAdResponse) {
			JSONObject videoNetworkData;
			try {
				videoNetworkData = new JSONObject();
				videoNetworkData.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
				videoNetworkData.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
				videoNetworkData.put("uuid", placementName);
				JSONObject networkDataObject = new JSONObject();
				networkDataObject.put(IronSource.AD_UNIT.REWARDED_VIDEO.toString(), videoNetworkData);
				IronSource.setNetworkData("APS", networkDataObject);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			IronSource.loadRewardedVideo();
		}
	}
}
