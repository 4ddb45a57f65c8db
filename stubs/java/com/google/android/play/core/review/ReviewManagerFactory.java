// Stand-in for Play In-App Review's ReviewManagerFactory: hands out the one review service of this process.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

	public static ReviewManager create(Context context) {
		return ReviewManager.service();
	}
}
