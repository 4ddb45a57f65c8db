package app.ads;

public class AnyThinkAds {

	private static AnyThinkAds instance = null;

	private AnyThinkAds() {
	}

	public synchronized static AnyThinkAds getInstance() {
		if (instance == null) {
			instance = new AnyThinkAds();
		}
		return instance;
	}

	public void init(String appID, String appKey) {
	}

	public void createInterstitial(String placementID, boolean shuffle) {
	}

	public boolean isInterstitialReady(String placementID) {
		return false;
	}

	public void showInterstitial(String placementID, boolean shuffle) {
	}

	public void createVideo(String placementID) {
	}

	public boolean isVideoReady() {
		return false;
	}

	public void showVideo() {
	}

	public void createBanner(int idx, String placementID, float pos_x, float pos_y, float width, float height, float margin_top, float margin_left, float margin_bottom, float margin_right, boolean isOnGame) {
	}

	public void showBanner(int idx) {
	}

	public void hideBanner(int idx) {
	}

	public void setDeepLinkSource(String source) {
	}

	public void setDeepLinkCampaign(String campaign) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
