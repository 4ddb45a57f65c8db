/*
 * Tests what AppActivity sets up at launch: SmartApplication's references to the activity and its
 * ads layout, initialisation that runs once, whether the session is kept or ended on stop, and the
 * package name and version.
 */
package app.samegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.gameengine.CommonFunction;
import app.host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void appStartsWithItsActivityAndAdsLayoutAndInitialisesOnce() throws Exception {
        AppActivity activity = GameHost.start().get();
        SmartApplication app = SmartApplication.getInstance();
        assertSame(activity, app.getActivity());
        assertSame(activity.getAdsLayout(), app.getAdsLayout());
        // The id is stored only after start, and a second initInstance still leaves getADID empty,
        // so the second call does not repeat the initialisation.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ADID", "later").commit();
        CommonFunction.getInstance().initInstance();
        assertEquals("", CommonFunction.getInstance().getADID());
    }

    @Test
    public void stopEndsTheSessionUnlessItIsLocked() throws Exception {
        ActivityController<AppActivity> controller = GameHost.start();
        CommonFunction.getInstance().setAppSessionLock(true);
        // While the lock is on, stopping keeps the session; once it is off, the next full cycle to
        // stop ends the session.
        controller.pause().stop();
        assertTrue(CommonFunction.getInstance().getAppSession());
        CommonFunction.getInstance().setAppSessionLock(false);
        controller.restart().resume().pause().stop();
        assertFalse(CommonFunction.getInstance().getAppSession());
    }

    @Test
    public void packageNameAndVersionComeFromTheManifest() throws Exception {
        GameHost.start();
        assertEquals("app.samegame", CommonFunction.getInstance().getPackageName());
        assertEquals("1.0.0", CommonFunction.getInstance().getPackageVersion());
    }
}
