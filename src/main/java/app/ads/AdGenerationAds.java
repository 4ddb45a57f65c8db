package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import com.socdm.d.adgeneration.ADG;

import java.util.HashMap;
import java.util.Map;

/**
 * AdGeneration banners by index, each in a container of the ads layout placed as AdManager places its
 * banners. The banners are kept and reached on the UI thread only.
 */
public class AdGenerationAds {

	private static AdGenerationAds instance = null;

	private final Map<Integer, BannerSlot<ADG>> banners = new HashMap<>();

	private AdGenerationAds() {
	}

	public synchronized static AdGenerationAds getInstance() {
		if (instance == null) {
			instance = new AdGenerationAds();
		}
		return instance;
	}

	public void init() {
	}

	/**
	 * The last four numbers are the reference size and the view's size in pixels. The banner starts at once
	 * and shows in the ads layout from showBanner to hideBanner.
	 */
	public void createBanner(int idx, String adId, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight, boolean isDrawer) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				ADG adg = new ADG(activity);
				adg.setLocationId(adId);
				adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int) width, (int) height));
				adg.start();
				banners.put(idx, new BannerSlot<>(adg, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight));
			});
		}
	}

	public void showBanner(int idx) {
		BannerSlot.show(banners, idx, true);
	}

	public void hideBanner(int idx) {
		BannerSlot.show(banners, idx, false);
	}

	public void onResume() {
		for (BannerSlot<ADG> banner : banners.values()) {
			banner.view.start();
		}
	}

	public void onPause() {
		for (BannerSlot<ADG> banner : banners.values()) {
			banner.view.pause();
		}
	}

	public void onDestroy() {
		for (BannerSlot<ADG> banner : banners.values()) {
			banner.view.destroyAdView();
		}
		banners.clear();
	}
}
