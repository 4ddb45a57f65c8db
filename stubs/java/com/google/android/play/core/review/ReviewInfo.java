// Stand-in for Play In-App Review's ReviewInfo: the token a requested flow hands to its launch.
package com.google.android.play.core.review;

public class ReviewInfo {

	ReviewInfo() {
	}
}
