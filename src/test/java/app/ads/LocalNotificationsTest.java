/*
 * Checks the engine's local notifications: the POST_NOTIFICATIONS permission request, scheduling
 * by hour and minute as AlarmManager alarms, the notification posted when an alarm fires, and the
 * lists and cancels of what is scheduled. alarms reads the application's alarm queue through the
 * Robolectric shadow, so each check sees what the engine handed to the system.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.samegame.AppActivity;
import app.samegame.SmartApplication;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

	private static ShadowAlarmManager alarms() {
		return shadowOf(SmartApplication.getInstance().getSystemService(AlarmManager.class));
	}

	@Test
	public void permissionIsAskedWhenMissingAndUnregisterCancels() throws Exception {
		AppActivity activity = GameHost.start().get();
		CommonFunction game = CommonFunction.getInstance();
		// Without the grant both calls return false, and registerNotification asks the activity
		// for the permission.
		assertFalse(game.checkNotificationPermission());
		assertFalse(game.registerNotification());
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		// Once the permission is granted, registerNotification returns true.
		assertTrue(game.registerNotification());
		game.scheduleNotification("a", "A", 8, 0, true, 1);
		// Unregistering drops the scheduled entry and cancels its alarm.
		game.unregisterNotification();
		assertFalse(game.isNotificationScheduled("a"));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmAtTheNextTimePostsTheTitleAsAskedAndOpensTheDeeplink() throws Exception {
		NotificationManager manager = GameHost.start().get().getSystemService(NotificationManager.class);
		CommonFunction game = CommonFunction.getInstance();
		Calendar at = Calendar.getInstance();
		// A time one minute in the past today is scheduled for tomorrow: subtract a minute, add a
		// day, and the trigger is that instant floored to the whole minute, since / 60000 * 60000
		// drops the seconds and milliseconds.
		at.add(Calendar.MINUTE, -1);
		game.scheduleNotification("bonus", "Come back", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), false, 0);
		at.add(Calendar.DATE, 1);
		assertEquals(at.getTimeInMillis() / 60000 * 60000, alarms().peekNextScheduledAlarm().triggerAtTime);
		// Unlike "bonus", which passed false, 0, this one passes true, 1, and its channel below
		// has sound and vibration.
		game.scheduleNotification("daily", "Daily", 8, 0, true, 1);
		// Firing each alarm and then running the main looper lets both notifications be posted.
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			alarms().fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Notification quiet = shadowOf(manager).getNotification("bonus", 0);
		assertEquals("Come back", quiet.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens AppActivity with the notification's name as the deeplink
		// extra.
		var open = shadowOf(quiet.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("bonus", open.getStringExtra("deeplink"));
		NotificationChannel channel = manager.getNotificationChannel(quiet.getChannelId());
		assertTrue(channel.getSound() == null && !channel.shouldVibrate());
		channel = manager.getNotificationChannel(shadowOf(manager).getNotification("daily", 0).getChannelId());
		assertTrue(channel.getSound() != null && channel.shouldVibrate());
		// Once both alarms have fired, neither entry is listed any more.
		assertEquals("{}", game.getScheduledNotifications());
	}

	@Test
	public void listsShowWhatIsScheduledUntilCancelled() throws Exception {
		GameHost.start();
		CommonFunction game = CommonFunction.getInstance();
		game.scheduleNotification("a", "A", 8, 0, true, 1);
		game.scheduleNotification("b", "B", 9, 30, true, 1);
		// Cancelling "a" removes its entry and its alarm, leaving one alarm for "b".
		game.cancelNotification("a");
		assertTrue(!game.isNotificationScheduled("a") && game.isNotificationScheduled("b"));
		assertEquals("{\"b\":\"B\"}", game.getScheduledNotifications());
		// The same entry appears as name-to-text JSON and as a list of pairs.
		assertEquals("[Pair{b B}]", game.getNotificationList().toString());
		assertEquals(1, alarms().getScheduledAlarms().size());
		game.cancelAllNotifications();
		assertEquals("{}", game.getScheduledNotifications());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
