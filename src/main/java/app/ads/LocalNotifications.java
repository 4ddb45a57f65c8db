package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.samegame.AppActivity;
import app.samegame.R;
import app.samegame.SmartApplication;

/**
 * Notifications the game sets for a time of day, each known by its deeplink. The schedule
 * (deeplink to title) is kept in SharedPreferences; an alarm per entry starts Receiver, which
 * posts the notification and drops the entry.
 */
public class LocalNotifications {

	private static final int REQUEST_POST_NOTIFICATIONS = 1002;

	private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

	private static LocalNotifications instance = null;

	private LocalNotifications() {
	}

	public synchronized static LocalNotifications getInstance() {
		if (instance == null) {
			instance = new LocalNotifications();
		}
		return instance;
	}

	/**
	 * Creates the channel with sound and vibration, so it is in the settings from the first start.
	 */
	public void init() {
		channel(SmartApplication.getInstance(), true, true);
	}

	/**
	 * From API 33 the POST_NOTIFICATIONS permission is needed as well as notifications switched on.
	 */
	public boolean checkPermission() {
		Context context = SmartApplication.getInstance();
		return NotificationManagerCompat.from(context).areNotificationsEnabled() && (Build.VERSION.SDK_INT < 33
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Asks for the permission when it is missing and an activity is there to ask; answers the state now.
	 */
	public boolean register() {
		final Activity activity = SmartApplication.getInstance().getActivity();
		if (!checkPermission() && Build.VERSION.SDK_INT >= 33 && activity != null) {
			activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS));
		}
		return checkPermission();
	}

	public void unregister() {
		cancelAll();
	}

	/**
	 * Sets the alarm for the next hour:minute (tomorrow when that time has passed today); a second
	 * call with the same deeplink replaces the first.
	 */
	public void schedule(String deeplink, String title, int hour, int minute, boolean sound, int vibrate) {
		Context context = SmartApplication.getInstance();
		Calendar at = Calendar.getInstance();
		long now = at.getTimeInMillis();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		if (at.getTimeInMillis() <= now) {
			at.add(Calendar.DATE, 1);
		}
		Intent intent = alarmIntent(context, deeplink).putExtra("title", title).putExtra("sound", sound).putExtra("vibrate", vibrate != 0);
		alarms(context).set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), PendingIntent.getBroadcast(context, 0, intent, FLAGS));
		prefs(context).edit().putString(deeplink, title).apply();
	}

	public void cancelAll() {
		for (String id : prefs(SmartApplication.getInstance()).getAll().keySet()) {
			cancel(id);
		}
	}

	public void cancel(String id) {
		Context context = SmartApplication.getInstance();
		alarms(context).cancel(PendingIntent.getBroadcast(context, 0, alarmIntent(context, id), FLAGS));
		prefs(context).edit().remove(id).apply();
	}

	public boolean isScheduled(String id) {
		return prefs(SmartApplication.getInstance()).contains(id);
	}

	/**
	 * A JSON object of deeplink to title.
	 */
	public String getScheduledNotifications() {
		return new JSONObject(prefs(SmartApplication.getInstance()).getAll()).toString();
	}

	/**
	 * Pairs of deeplink and title.
	 */
	public List<Pair<String, String>> getNotificationList() {
		List<Pair<String, String>> list = new ArrayList<>();
		for (Map.Entry<String, ?> entry : prefs(SmartApplication.getInstance()).getAll().entrySet()) {
			list.add(new Pair<>(entry.getKey(), (String) entry.getValue()));
		}
		return list;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("LocalNotifications", Context.MODE_PRIVATE);
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The deeplink is the intent's data, so each notification has its own alarm and tap intent.
	 */
	private static Intent alarmIntent(Context context, String id) {
		return new Intent(context, Receiver.class).setData(Uri.fromParts("notification", id, null));
	}

	/**
	 * Channels hold sound and vibration from API 26, so there is one for each combination asked.
	 */
	private static String channel(Context context, boolean sound, boolean vibrate) {
		String id = "notifications" + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
		NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder(id, NotificationManagerCompat.IMPORTANCE_DEFAULT)
				.setName(context.getString(R.string.notifications)).setVibrationEnabled(vibrate);
		if (!sound) {
			builder.setSound(null, null);
		}
		NotificationManagerCompat.from(context).createNotificationChannel(builder.build());
		return id;
	}

	/**
	 * Posts the notification of an alarm: the title as its text, a tap opens AppActivity with the deeplink.
	 */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getData().getSchemeSpecificPart();
			boolean sound = intent.getBooleanExtra("sound", true);
			boolean vibrate = intent.getBooleanExtra("vibrate", true);
			prefs(context).edit().remove(id).apply();
			Intent open = new Intent(context, AppActivity.class).setData(intent.getData()).putExtra("deeplink", id)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationManagerCompat.from(context).notify(id, 0, new NotificationCompat.Builder(context, channel(context, sound, vibrate))
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(intent.getStringExtra("title"))
					.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0))
					.setContentIntent(PendingIntent.getActivity(context, 0, open, FLAGS))
					.setAutoCancel(true)
					.build());
		}
	}
}
