/*
 * Tests sharing through CommonFunction. Text and mail shares start a chooser for a result, and the
 * session is held while a share runs. A screenshot share crops part of the game view into an image
 * passed as a stream.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.samegame.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class GameShareTest {

    @Test
    public void sharesTextAndMailAndHoldsTheSessionUntilItsOwnResult() throws Exception {
        ActivityController<AppActivity> app = GameHost.start();
        CommonFunction game = CommonFunction.getInstance();
        game.setGameShareInfo("a@b.c", "Hi", "Top score", "https://x.y");
        game.showGameShare();
        var share = shadowOf(app.get()).getNextStartedActivityForResult();
        // The started intent wraps the real send in EXTRA_INTENT, as a chooser does; its text is
        // the message, a space and the link.
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Top score https://x.y", send.getStringExtra(Intent.EXTRA_TEXT));
        game.showGameShareMail("a@b.c", "Hi you", "Body");
        Intent mail = shadowOf(app.get()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The space in the subject is encoded as %20 in the mailto URI.
        assertEquals("mailto:a@b.c?subject=Hi%20you&body=Body", mail.getDataString());
        // A result with another request code must not release the session, so the stop below still
        // keeps it; only the share's own code lets the next stop end it.
        game.onActivityResult(share.requestCode + 1, 0, null);
        app.pause().stop();
        assertTrue(game.getAppSession());
        game.onActivityResult(share.requestCode, 0, null);
        app.restart().resume().pause().stop();
        assertFalse(game.getAppSession());
    }

    @Test
    public void screenshotIsTheNamedRectangleOfTheGameView() throws Exception {
        AppActivity activity = GameHost.start().get();
        View red = new View(activity);
        red.setBackgroundColor(Color.RED);
        // The red view takes the full width and the top half of the ads layout.
        activity.getAdsLayout().addView(red, new FrameLayout.LayoutParams(-1, activity.getAdsLayout().getHeight() / 2));
        // Lets layout run, so the views have sizes.
        GameHost.idle(10);
        View root = activity.findViewById(android.R.id.content);
        int w = root.getWidth(), h = root.getHeight();
        // The game: 2w x 2h units from (10, 20) up; the cut: w x h/2 units, the top quarter's middle, red from first row to last.
        CommonFunction.getInstance().showGameShareWithScreenshot(10, 20, 2 * w, 2 * h, 10 + w / 2f, 20 + 1.5f * h, w, h / 2f);
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap cut = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(png));
        assertEquals(w / 2, cut.getWidth());
        // h/4 can be fractional, so the expected height is rounded.
        assertEquals(Math.round(h / 4f), cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(0, 0));
        assertEquals(Color.RED, cut.getPixel(0, cut.getHeight() - 1));
    }
}
