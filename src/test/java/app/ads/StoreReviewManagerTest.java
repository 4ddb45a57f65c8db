/*
 * Tests the review flow's callbacks and the store page link after GameHost.start; the callbacks
 * are read from ShadowCommonFunction.calls.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.host.ShadowCommonFunction;
import app.samegame.AppActivity;

import com.google.android.play.core.review.ReviewManager;

@RunWith(RobolectricTestRunner.class)
public class StoreReviewManagerTest {

    @Test
    public void reviewFlowReportsItsOutcomeOnlyBehindTheFlag() throws Exception {
        GameHost.start();
        CommonFunction game = CommonFunction.getInstance();
        // This first request runs with callbacks off and adds nothing, so the only success
        // recorded comes from the second one, and the failure text set on ReviewManager comes back
        // as the callback's argument.
        game.initStoreReview("x");
        game.requestStoreReview();
        GameHost.idle(10);
        game.setStoreReviewCallback(true);
        game.requestStoreReview();
        GameHost.idle(10);
        ReviewManager.setFailure("no store");
        game.requestStoreReview();
        GameHost.idle(10);
        assertEquals(Arrays.asList("onStoreReviewed()", "onStoreReviewFailed(no store)"), ShadowCommonFunction.calls);
    }

    @Test
    public void storePageIsThisPackagesOnTheMarket() throws Exception {
        AppActivity activity = GameHost.start().get();
        CommonFunction.getInstance().openStoreReview();
        // The link uses the market scheme with the app's own package name.
        assertEquals("market://details?id=app.samegame", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
