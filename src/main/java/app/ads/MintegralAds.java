package app.ads;

public class MintegralAds {

	private static MintegralAds instance = null;

	private MintegralAds() {
	}

	public synchronized static MintegralAds getInstance() {
		if (instance == null) {
			instance = new MintegralAds();
		}
		return instance;
	}

	public void init(String adID, String appKey) {
	}

	public void createInterstitial(String adID, String placementID, boolean shuffle) {
	}

	public boolean isInterstitialReady() {
		return false;
	}

	public void showInterstitial(boolean shuffle) {
	}

	public void createVideo(String adID, String placementID) {
	}

	public boolean isVideoReady() {
		return false;
	}

	public void showVideo() {
	}

	public void createBanner(int idx, String adID, String placementID, float pos_x, float pos_y, float width, float height, float margin_top, float margin_left, float margin_bottom, float margin_right) {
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
