// Stand-in for Play In-App Review's ReviewManager: flows complete on the main looper unless a test calls setFailure.
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {

	private static ReviewManager service;
	private String failure;

	static ReviewManager service() {
		if (service == null) {
			service = new ReviewManager();
		}
		return service;
	}

	/** Makes every later review flow request fail with this message (null: succeed again). */
	public static void setFailure(String message) {
		service().failure = message;
	}

	public Task<ReviewInfo> requestReviewFlow() {
		TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
		String message = failure;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (message == null) {
				source.setResult(new ReviewInfo());
			} else {
				source.setException(new Exception(message));
			}
		});
		return source.getTask();
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
		TaskCompletionSource<Void> source = new TaskCompletionSource<>();
		new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
		return source.getTask();
	}
}
