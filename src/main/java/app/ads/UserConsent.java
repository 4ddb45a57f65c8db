package app.ads;

public class UserConsent {

	private static UserConsent instance = null;

	private UserConsent() {
	}

	public synchronized static UserConsent getInstance() {
		if (instance == null) {
			instance = new UserConsent();
		}
		return instance;
	}

	public void init() {
	}

	public void setConsent(boolean value) {
	}

	public void showDialog() {
	}

	public void showCustomDialog(String title, String message, String agree, String disagree) {
	}
}
