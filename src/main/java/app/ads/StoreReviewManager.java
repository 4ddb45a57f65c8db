package app.ads;

public class StoreReviewManager {

	private static StoreReviewManager instance = null;

	private StoreReviewManager() {
	}

	public synchronized static StoreReviewManager getInstance() {
		if (instance == null) {
			instance = new StoreReviewManager();
		}
		return instance;
	}

	public void init(String instance) {
	}

	public void openStoreReview() {
	}

	public void requestReview() {
	}
}
