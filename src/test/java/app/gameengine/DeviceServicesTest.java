/*
 * Tests CommonFunction's device helpers under Robolectric: the advertising id and Facebook event
 * logging, alerts, permissions and clipboard, saved preferences and device facts, and callbacks
 * gated by flags. Each test restarts the app with GameHost.start and checks the results through
 * Robolectric shadows or ShadowCommonFunction.calls.
 */
package app.gameengine;

import static app.gameengine.CommonFunction.getInstance;
import static app.host.ShadowCommonFunction.calls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.PersistedEvents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.ObjectInputStream;
import java.util.List;

import app.host.GameHost;
import app.samegame.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playServicesAndFacebook() throws Exception {
        // The cached id is written before start, so the app finds it as if an earlier run had
        // saved it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ADID", "id-1").commit();
        GameHost.start();
        // Half a second lets work started at launch post its results.
        GameHost.idle(500);
        CommonFunction cf = getInstance();
        assertEquals("id-1", cf.getADID());
        assertFalse(cf.isGoogleApiAvailable());
        cf.logAchieveLevelEvent("7");
        // The SDK queues the event, then writes its queue to its store, in the context it first started with.
        AppEventQueue.persistToDisk();
        GameHost.idle(500);
        // Reads the queue back through the SDK's own context, since that is where it was written.
        try (ObjectInputStream store = new ObjectInputStream(FacebookSdk.getApplicationContext().openFileInput("AppEventsLogger.persistedevents"))) {
            assertTrue(((PersistedEvents) store.readObject()).entrySet().stream().flatMap(pair -> pair.getValue().stream())
                    .anyMatch(event -> event.getName().equals("fb_mobile_level_achieved") && event.getJSONObject().optString("fb_level").equals("7")));
        }
    }

    /**
     * Replaces getAdvertisingIdInfo so every lookup answers id-2 with limited ad tracking set.
     */
    @Implements(AdvertisingIdClient.class)
    public static class LimitedTracking {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("id-2", true);
        }
    }

    @Test
    @Config(shadows = LimitedTracking.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void limitedTrackingDropsTheCachedId() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ADID", "id-1").commit();
        GameHost.start();
        GameHost.idle(500);
        // Concatenating both values lets one assert show that neither getADID nor the stored
        // preference keeps id-1 or takes id-2.
        assertEquals("", getInstance().getADID() + PreferenceManager.getDefaultSharedPreferences(app).getString("ADID", ""));
    }

    @Test
    public void alert() throws Exception {
        GameHost.start();
        CommonFunction cf = getInstance();
        // With empty labels the dialog falls back to a Cancel negative button and hides the
        // positive one.
        cf.showAlert("Info", "T", "M", "", "", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        cf.setCommonCallback(true);
        // On the positive button the SocialMedia alert opens its URL; the browser that
        // GameHost.start registers lets the view intent resolve.
        cf.showAlert("SocialMedia", "T", "M", "No", "OK", "https://x.test/");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button reports as index 1, along with the alert's kind.
        assertEquals(List.of("onCommonCallback(SocialMedia, 1)"), calls);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://x.test/", view.getAction() + " " + view.getData());
    }

    @Test
    public void deviceServices() throws Exception {
        ActivityController<AppActivity> screen = GameHost.start();
        Activity activity = screen.get();
        CommonFunction cf = getInstance();
        assertFalse(cf.checkPermissionReadExternal());
        cf.grantPermissionReadExternal();
        // 1001 is the request code the permission request uses.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(cf.checkPermissionReadExternal());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        cf.copyToClipboard("one");
        CharSequence one = clipboard.getPrimaryClip().getItemAt(0).getText();
        // Both spellings write the clipboard; the first text is read before the second call
        // replaces it.
        cf.copyToClipBoard("two");
        assertEquals("one two", one + " " + clipboard.getPrimaryClip().getItemAt(0).getText());
        cf.vibrate(200);
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // Entries in Cocos2dxPrefsFile come back as one JSON object with one key per entry.
        app.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("a", 5).putString("b", "c").commit();
        JSONObject saved = new JSONObject(cf.getSavedDataJsonString());
        assertEquals("2 5 c", saved.length() + " " + saved.get("a") + " " + saved.get("b"));
        assertTrue(cf.isAppInstalled("app.samegame"));
        assertFalse(cf.isAppInstalled("no.such.app") || cf.isChinaRelease() || cf.isTrialRelease() || cf.isTablet());
        // The large qualifier turns isTablet true, where the default screen gave false.
        RuntimeEnvironment.setQualifiers("+large");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 << 30 bytes is 4 GiB, which getMemorySize reports as 4096, so in megabytes.
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The 27-character model comes back cut to its first 25.
        ShadowBuild.setModel("abcdefghijklmnopqrstuvwxyz0");
        // 1700000000999 ms gives 1700000000 seconds: the spare 999 ms is dropped, not rounded.
        SystemClock.setCurrentTimeMillis(1_700_000_000_999L);
        assertEquals("true 4096 abcdefghijklmnopqrstuvwxy 1700000000",
                cf.isTablet() + " " + cf.getMemorySize() + " " + cf.getModelName() + " " + cf.getCurrentTime());
        screen.destroy(); // the saved data is read with no activity in front as well
        assertEquals(saved.toString(), cf.getSavedDataJsonString());
    }

    @Test
    public void callbacksOnlyWhenEnabled() throws Exception {
        GameHost.start();
        CommonFunction cf = getInstance();
        cf.notificationResume();
        cf.ATTCheckReady();
        // setDeviceToken reports because this flag is on; notificationResume and ATTCheckReady
        // above ran with their flags off and added nothing.
        cf.setServerConnectionCallback(true);
        cf.setDeviceToken("token-1");
        assertEquals("token-1", cf.getDeviceToken(false));
        // Turning the flag on again adds no further call, as the three-item list shows.
        cf.setServerConnectionCallback(true);
        cf.setNotificationCallback(true);
        cf.notificationResume();
        cf.setATTCheckCallback(true);
        cf.ATTCheckReady();
        assertEquals(List.of("onServerConnectionDeviceTokenReady()", "onNotificationResume()", "onATTCheckReady()"),
                calls);
    }
}
