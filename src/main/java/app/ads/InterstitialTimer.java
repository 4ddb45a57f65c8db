/*
 * One-shot timer that shows the IronSource interstitial for its stored placement when the
 * countdown ends; onTick does nothing, so only the total delay counts.
 */
package app.ads;

import android.os.CountDownTimer;

import com.ironsource.mediationsdk.IronSource;

class InterstitialTimer extends CountDownTimer {

	final String placement;
	final AdManager.InterstitialHandler handler;

	InterstitialTimer(AdManager.InterstitialHandler handler, long millisInFuture, long countDownInterval, String placementName) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
		this.placement = placementName;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		IronSource.showInterstitial(this.placement);
	}
}
