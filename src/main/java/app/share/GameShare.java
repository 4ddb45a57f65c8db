package app.share;

import android.content.Intent;

public class GameShare {

	private static GameShare instance = null;

	private GameShare() {
	}

	public synchronized static GameShare getInstance() {
		if (instance == null) {
			instance = new GameShare();
		}
		return instance;
	}

	public void init() {
	}

	public void setInfo(String to, String subject, String message, String links) {
	}

	public void show() {
	}

	public void showMail(String to, String subject, String message) {
	}

	public void showWithScreenshot(float x, float y, float width, float height, float c_x, float c_y, float c_width, float c_height) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
