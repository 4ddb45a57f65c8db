package app.ads;

public class AdmobAds {

	private static AdmobAds instance = null;

	private AdmobAds() {
	}

	public synchronized static AdmobAds getInstance() {
		if (instance == null) {
			instance = new AdmobAds();
		}
		return instance;
	}

	public void init() {
	}

	public void createInterstitial(String adUnit, boolean hide) {
	}

	public boolean isInterstitialReady(String adUnit) {
		return false;
	}

	public void showInterstitial(String adUnit, boolean isOnGame) {
	}

	public void createVideo(String adUnit) {
	}

	public boolean isVideoReady() {
		return false;
	}

	public void showVideo() {
	}

	public void createBanner(int idx, String adUnit, float pos_x, float pos_y, float width, float height, float margin_top, float margin_left, float margin_bottom, float margin_right) {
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
