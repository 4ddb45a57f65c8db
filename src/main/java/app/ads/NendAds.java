package app.ads;

public class NendAds {

	private static NendAds instance = null;

	private NendAds() {
	}

	public synchronized static NendAds getInstance() {
		if (instance == null) {
			instance = new NendAds();
		}
		return instance;
	}

	public void init() {
	}

	public void createFullBoard(String apiKey, int spotId, boolean isTest) {
	}

	public boolean isFullBoardReady(int spotId) {
		return false;
	}

	public void showFullBoard(int spotId, boolean isTest) {
	}

	public void createInterstitialVideo(String apiKeyVideo, int spotIdVideo, String apiKeyImg, int spotIdImg, boolean videoSkipEnabled) {
	}

	public boolean isInterstitialVideoReady(int spotId) {
		return false;
	}

	public void showInterstitialVideo(int spotId, boolean isTest) {
	}

	public void createInterstitial(String apiKey, int spotId) {
	}

	public void showInterstitial(boolean shuffle) {
	}

	public void onDestroy() {
	}
}
