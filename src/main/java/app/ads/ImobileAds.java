package app.ads;

public class ImobileAds {

	private static ImobileAds instance = null;

	private ImobileAds() {
	}

	public synchronized static ImobileAds getInstance() {
		if (instance == null) {
			instance = new ImobileAds();
		}
		return instance;
	}

	public void init(String publisherId, String mediaId) {
	}

	public void create(String spotId, boolean isInterstitial) {
	}

	public boolean isReady(String spotId) {
		return false;
	}

	public void show(String spotId, boolean isTest) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
