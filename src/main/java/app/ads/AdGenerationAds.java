package app.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

	private final Map<Integer, BannerHandler> banners = new HashMap<>();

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
	 * The last four numbers are the reference size and the view's size in pixels.
	 */
	public void createBanner(int idx, String adId, float pos_x, float pos_y, float width, float height, float margin_top, float margin_left, float margin_bottom, float margin_right, boolean isDrawer) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> banners.put(idx, new BannerHandler(activity, adId, pos_x, pos_y, width, height, margin_top, margin_left, margin_bottom, margin_right)));
		}
	}

	public void showBanner(int idx) {
		onBanner(idx, true);
	}

	public void hideBanner(int idx) {
		onBanner(idx, false);
	}

	private void onBanner(int idx, boolean show) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				BannerHandler banner = banners.get(idx);
				if (banner != null) {
					banner.setShown(show);
				}
			});
		}
	}

	public void onResume() {
		for (BannerHandler banner : banners.values()) {
			if (banner.container.getVisibility() == View.VISIBLE) {
				banner.adg.start();
			}
		}
	}

	public void onPause() {
		for (BannerHandler banner : banners.values()) {
			banner.adg.pause();
		}
	}

	public void onDestroy() {
		for (BannerHandler banner : banners.values()) {
			banner.adg.destroyAdView();
		}
		banners.clear();
	}

	private static class BannerHandler {

		private final FrameLayout container;
		private final ADG adg;

		BannerHandler(Activity activity, String adId, float posX, float posY, float width, float height,
					  float refWidth, float refHeight, float viewWidth, float viewHeight) {
			container = new FrameLayout(activity);
			container.setVisibility(View.INVISIBLE);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			float scale = AdManager.placeBanner(container, layoutParams, posX, posY, width, height, refWidth, refHeight, viewWidth, viewHeight);
			adg = new ADG(activity);
			adg.setLocationId(adId);
			adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int) width, (int) height));
			adg.setScaleX(scale);
			adg.setScaleY(scale);
			container.addView(adg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			SmartApplication.getInstance().getAdsLayout().addView(container, layoutParams);
		}

		void setShown(boolean shown) {
			container.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
			if (shown) {
				adg.start();
			} else {
				adg.stop();
			}
		}
	}
}
