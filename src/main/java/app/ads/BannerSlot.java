package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.samegame.SmartApplication;

import java.util.Map;

/**
 * A banner of AdmobAds, MintegralAds or AnyThinkAds on the UI thread: the SDK's view, width x height
 * dp, scaled to fill a container that AdManager.placeBanner places.
 */
class BannerSlot<V extends View> {

	final V view;
	private final FrameLayout container;
	private final FrameLayout.LayoutParams layoutParams;

	BannerSlot(V view, float posX, float posY, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {
		Context context = view.getContext();
		this.view = view;
		container = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		float scale = AdManager.placeBanner(container, layoutParams, posX, posY, width, height, refWidth, refHeight, viewWidth, viewHeight);
		view.setScaleX(scale);
		view.setScaleY(scale);
		container.addView(view, new FrameLayout.LayoutParams((int) DisplayUtils.dpToPx(context, (int) width),
				(int) DisplayUtils.dpToPx(context, (int) height), Gravity.CENTER));
	}

	// Puts the banner at idx, if there is one, into the ads layout or takes it out.
	static void show(Map<Integer, ? extends BannerSlot<?>> banners, int idx, boolean show) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(() -> {
			BannerSlot<?> banner = banners.get(idx);
			ViewGroup adsLayout = SmartApplication.getInstance().getAdsLayout();
			if (banner == null || adsLayout == null) {
				return;
			}
			if (!show) {
				adsLayout.removeView(banner.container);
			} else if (banner.container.getParent() == null) {
				adsLayout.addView(banner.container, banner.layoutParams);
			}
		});
	}
}
