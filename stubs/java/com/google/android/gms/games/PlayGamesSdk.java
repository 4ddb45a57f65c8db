// Stand-in for Play Games v2 setup.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
	public static void initialize(Context context) {
	}
}
