package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.gameengine.CommonFunction;
import app.samegame.SmartApplication;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Asks for a review inside the app through Play In-App Review, or opens the app's store page.
 */
public class StoreReviewManager {

	private static StoreReviewManager instance = null;

	private ReviewManager manager = null;

	private StoreReviewManager() {
	}

	public synchronized static StoreReviewManager getInstance() {
		if (instance == null) {
			instance = new StoreReviewManager();
		}
		return instance;
	}

	/**
	 * The name the game passes is not the app's store id, so the store page is always this
	 * package's.
	 */
	public void init(String instance) {
		manager = ReviewManagerFactory.create(SmartApplication.getInstance());
	}

	public void openStoreReview() {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		String id = activity.getPackageName();
		activity.runOnUiThread(() -> {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
			} catch (ActivityNotFoundException e) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
			}
		});
	}

	/**
	 * Ignored before init or without an activity. The flow reports success whether or not the
	 * user wrote a review, as Play does not tell.
	 */
	public void requestReview() {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (manager == null || activity == null) {
			return;
		}
		manager.requestReviewFlow().addOnCompleteListener(request -> {
			if (!request.isSuccessful()) {
				if (CommonFunction.getInstance().getStoreReviewCallback()) {
					CommonFunction.onStoreReviewFailed(String.valueOf(request.getException().getMessage()));
				}
				return;
			}
			manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(launch -> {
				if (CommonFunction.getInstance().getStoreReviewCallback()) {
					CommonFunction.onStoreReviewed();
				}
			});
		});
	}
}
