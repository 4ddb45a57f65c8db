package app.ads;

public class FluctAds {

	private static FluctAds instance = null;

	private FluctAds() {
	}

	public synchronized static FluctAds getInstance() {
		if (instance == null) {
			instance = new FluctAds();
		}
		return instance;
	}

	public void init() {
	}

	public void createInterstitial(String mediaId, String spotId, boolean autoload) {
	}

	public boolean isInterstitialReady(String spotId) {
		return false;
	}

	public void showInterstitial(String spotId, boolean test) {
	}

	public void createVideo(String apiKey, String spotId) {
	}

	public boolean isVideoReady() {
		return false;
	}

	public void showVideo() {
	}
}
