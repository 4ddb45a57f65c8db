// Stand-in for nend's full board loader: a load gives a full board on the main looper, if nend fills.
package net.nend.android;

import android.content.Context;

public class NendAdFullBoardLoader {

	public enum FullBoardAdLoadError { FAILED_AD_REQUEST }

	public interface Callback {
		void onSuccess(NendAdFullBoard ad);

		void onFailure(FullBoardAdLoadError error);
	}

	public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
	}

	public void loadAd(Callback callback) {
		boolean fills = NendAdInterstitial.fills();
		NendAdInterstitial.post(() -> {
			if (fills) {
				callback.onSuccess(new NendAdFullBoard());
			} else {
				callback.onFailure(FullBoardAdLoadError.FAILED_AD_REQUEST);
			}
		});
	}
}
