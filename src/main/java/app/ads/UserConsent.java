package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.samegame.R;
import app.samegame.SmartApplication;

import com.ironsource.mediationsdk.IronSource;

/**
 * Keeps the user's consent to personalised ads and hands it to the ad SDKs that take one.
 */
public class UserConsent {

	private static final String KEY_CONSENT = "USER_CONSENT";

	private static UserConsent instance = null;

	private UserConsent() {
	}

	public synchronized static UserConsent getInstance() {
		if (instance == null) {
			instance = new UserConsent();
		}
		return instance;
	}

	/**
	 * Hands on the kept choice; before the user has chosen, the SDKs are told nothing.
	 */
	public void init() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartApplication.getInstance());
		if (prefs.contains(KEY_CONSENT)) {
			IronSource.setConsent(prefs.getBoolean(KEY_CONSENT, false));
		}
	}

	public void setConsent(boolean value) {
		PreferenceManager.getDefaultSharedPreferences(SmartApplication.getInstance()).edit().putBoolean(KEY_CONSENT, value).apply();
		IronSource.setConsent(value);
	}

	public void showDialog() {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		showCustomDialog(activity.getString(R.string.consent_title), activity.getString(R.string.consent_message),
				activity.getString(R.string.consent_agree), activity.getString(R.string.consent_disagree));
	}

	/**
	 * The dialog can only be left through its buttons: agree gives consent, disagree withholds it.
	 */
	public void showCustomDialog(String title, String message, String agree, String disagree) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(agree, (dialog, which) -> setConsent(true))
				.setNegativeButton(disagree, (dialog, which) -> setConsent(false))
				.show());
	}
}
