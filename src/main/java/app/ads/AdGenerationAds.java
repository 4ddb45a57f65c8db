package app.ads;

public class AdGenerationAds {

	private static AdGenerationAds instance = null;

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

	public void createBanner(int idx, String adId, float pos_x, float pos_y, float width, float height, float margin_top, float margin_left, float margin_bottom, float margin_right, boolean isDrawer) {
	}

	public void showBanner(int idx) {
	}

	public void hideBanner(int idx) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
