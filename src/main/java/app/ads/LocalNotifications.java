package app.ads;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class LocalNotifications {

	private static LocalNotifications instance = null;

	private LocalNotifications() {
	}

	public synchronized static LocalNotifications getInstance() {
		if (instance == null) {
			instance = new LocalNotifications();
		}
		return instance;
	}

	public void init() {
	}

	public boolean checkPermission() {
		return false;
	}

	public boolean register() {
		return false;
	}

	public void unregister() {
	}

	public void schedule(String deeplink, String title, int hour, int minute, boolean sound, int vibrate) {
	}

	public void cancelAll() {
	}

	public void cancel(String id) {
	}

	public boolean isScheduled(String id) {
		return false;
	}

	public String getScheduledNotifications() {
		return "";
	}

	public List<Pair<String, String>> getNotificationList() {
		return new ArrayList<>();
	}
}
