/*
 * Tests CommonFunction's store purchases against BillingClient, whose static helpers add products
 * and owned purchases and script failures, disconnects and payments. CONFIG maps the names the
 * game uses to store ids and types, and callbacks echo those names. start resets the app and
 * registers three products. connect initialises the store and drains the first product callback.
 * take advances the main looper and drains ShadowCommonFunction.calls, so each assertion sees only
 * what happened since the last take.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.time.Instant;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.gameengine.CommonFunction;
import app.host.GameHost;
import app.host.ShadowCommonFunction;

@RunWith(RobolectricTestRunner.class)
public class StoreBillingTest {

    /**
     * Single-quoted JSON. Each key (coins, noads, vip) is the name the game passes to purchase and
     * query calls, and it reappears, with the type, in the product callback.
     */
    private static final String CONFIG = "{'products': {'coins': {'id': 'coins_100', 'type': 'consumable'},"
            + " 'noads': {'id': 'no_ads', 'type': 'non_consumable'}, 'vip': {'id': 'vip_month', 'type': 'subs'}}}";
    private CommonFunction game;

    private void start() throws Exception {
        GameHost.start();
        game = CommonFunction.getInstance();
        game.setStorePurchaseCallback(true);
        // Prices are in micros: 990000 appears as "0.99", 2500000 as "2.5" and 4990000 as "4.99"
        // in the product JSON asserted below.
        BillingClient.addProduct("coins_100", "inapp", "Coins", "A bag", 990000, "USD", "", "");
        BillingClient.addProduct("no_ads", "inapp", "Ads", "Q", 2500000, "USD", "", "");
        BillingClient.addProduct("vip_month", "subs", "VIP", "Pass", 4990000, "EUR", "P1M", "offer-1");
    }

    private void connect() {
        game.initStorePurchase(CONFIG);
        take(0);
    }

    /** Callbacks since the last take, after ms on the main looper. */
    private static List<String> take(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Copying before clearing returns a snapshot that later callbacks cannot change.
        List<String> taken = new ArrayList<>(ShadowCommonFunction.calls);
        ShadowCommonFunction.calls.clear();
        return taken;
    }

    @Test
    public void productsComeWhenConnectedAndOnRefreshOrFail() throws Exception {
        start();
        game.initStorePurchase(CONFIG);
        List<String> list = take(0);
        // One callback carries all three products.
        assertEquals(1, list.size());
        assertTrue(list.get(0).contains("{\"name\":\"coins\",\"id\":\"coins_100\",\"type\":\"consumable\",\"title\":\"Coins\","
                + "\"description\":\"A bag\",\"price\":\"0.99\",\"currencyCode\":\"USD\""));
        assertTrue(list.get(0).contains("\"no_ads\",\"type\":\"non_consumable\",\"title\":\"Ads\",\"description\":\"Q\",\"price\":\"2.5\""));
        assertTrue(list.get(0).contains("\"id\":\"vip_month\",\"type\":\"subs\",\"title\":\"VIP\",\"description\":\"Pass\",\"price\":\"4.99\",\"currencyCode\":\"EUR\""));
        game.refreshStoreProducts();
        // A refresh sends the same list again.
        assertEquals(list, take(0));
        // The next query fails with code 6, so the refresh reports the failure instead of a list.
        BillingClient.failNextProductQuery(6);
        game.refreshStoreProducts();
        assertEquals(List.of("onStoreProductsRefreshFailed(6 error)"), take(0));
    }

    @Test
    public void paymentsOnlyWhileConnectedAndReconnectWithDoublingDelay() throws Exception {
        start();
        // There are no payments before initStorePurchase connects.
        assertFalse(game.canStoreMakePayments());
        connect();
        assertTrue(game.canStoreMakePayments());
        BillingClient.failConnections(1);
        BillingClient.disconnect();
        take(2999); // retries after 1 s (fails), then 2 s later
        // The two retries put the reconnect at 1000 + 2000 = 3000 ms, so at 2999 ms it is still
        // one short, and the next millisecond completes it.
        assertFalse(game.canStoreMakePayments());
        take(1);
        assertTrue(game.canStoreMakePayments());
    }

    @Test
    public void purchaseCancelsUnpaidAndFailsOnFlowError() throws Exception {
        start();
        connect();
        game.purchaseStoreProduct("coins");
        game.purchaseStoreProduct("vip");
        // gems is not in CONFIG, so only the two known products report a cancel, each for a launch
        // that was never paid.
        game.purchaseStoreProduct("gems");
        assertEquals(List.of("onStorePurchaseCanceled(productJson)", "onStorePurchaseCanceled(productJson)"), take(0));
        BillingClient.failNextLaunch(6);
        game.purchaseStoreProduct("coins");
        // A failed launch reports with empty arguments.
        assertEquals(List.of("onStorePurchaseFailed(, )"), take(0));
        BillingClient.failNextLaunch(7); // ITEM_ALREADY_OWNED
        game.purchaseStoreProduct("noads");
        // An already-owned product gives no callback at all.
        assertEquals(List.of(), take(0));
    }

    @Test
    public void paidPurchaseWithoutValidSignatureIsRefused() throws Exception {
        start();
        connect();
        // The paid purchase yields a completion with no data, and the restore afterwards lists
        // nothing before completing.
        BillingClient.payNextPurchase();
        game.purchaseStoreProduct("noads");
        assertEquals(List.of("onStorePurchaseCompleted()"), take(0));
        game.restoreStorePurchases();
        assertEquals(List.of("onStorePurchaseRestoreCompleted(true, )"), take(0));
    }

    @Test
    public void restoreReportsAcknowledgedPurchasesThenCompletes() throws Exception {
        start();
        // These are owned before connecting, so the first query finds them; coins is left
        // unacknowledged.
        BillingClient.addOwnedPurchase("no_ads", 10, true);
        BillingClient.addOwnedPurchase("vip_month", 40, true);
        BillingClient.addOwnedPurchase("coins_100", 1, false);
        connect();
        game.restoreStorePurchases();
        List<String> restored = take(0);
        assertEquals(3, restored.size()); // not the unacknowledged coins
        assertTrue(restored.get(0).startsWith("onStorePurchaseRestored([{\"name\":\"noads\""));
        // A non-subscription carries a fixed far-off expiry in yyyyMMddHHmmss form.
        assertTrue(restored.get(0).contains("\"expiryTimestamp\":20991231235959,\"transactionId\":\"GPA.1\""));
        assertTrue(restored.get(1).startsWith("onStorePurchaseRestored([{\"name\":\"vip\""));
        long expiry = game.isStoreProductActive("vip");
        // isStoreProductActive gives the same yyyyMMddHHmmss number the restore JSON holds, and it
        // is positive once the subscription is owned.
        assertTrue(expiry > 0 && restored.get(1).contains("\"expiryTimestamp\":" + expiry + ","));
        assertEquals("onStorePurchaseRestoreCompleted(true, )", restored.get(2));
    }

    @Test
    public void subscriptionIsActiveToEndOfCurrentPeriod() throws Exception {
        start();
        // Each row holds the period, the purchase age passed to addOwnedPurchase and the expected
        // span from purchase to expiry. The ends fit ages in days: 10 days into a weekly plan is
        // its second week, which ends 14 days after purchase, while 50, 100 and 200 days still
        // fall in the first 3-, 6- and 12-month periods.
        Object[][] plans = {{"P1W", 10, Duration.ofDays(14)}, {"P1M", 10, Period.ofMonths(1)}, {"P3M", 50, Period.ofMonths(3)},
                {"P6M", 100, Period.ofMonths(6)}, {"P1Y", 200, Period.ofYears(1)}};
        // 'none' points at vip_month, which nothing owns in this test, so it must report 0.
        StringBuilder config = new StringBuilder("{'products': {'none': {'id': 'vip_month', 'type': 'subs'}");
        long[] bought = new long[plans.length];
        for (int i = 0; i < plans.length; i++) {
            BillingClient.addProduct("sub" + i, "subs", "S", "P", 1000000, "USD", (String) plans[i][0], "offer");
            bought[i] = BillingClient.addOwnedPurchase("sub" + i, (int) plans[i][1], true);
            config.append(", '").append(plans[i][0]).append("': {'id': 'sub").append(i).append("', 'type': 'subs'}");
        }
        game.initStorePurchase(config + "}}");
        take(0);
        for (int i = 0; i < plans.length; i++) {
            // The expiry is the purchase time plus the span, in the system zone, written as a
            // yyyyMMddHHmmss number, the form isStoreProductActive returns.
            String end = Instant.ofEpochMilli(bought[i]).atZone(ZoneId.systemDefault()).plus((TemporalAmount) plans[i][2])
                    .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            assertEquals(plans[i][0].toString(), Long.parseLong(end), game.isStoreProductActive((String) plans[i][0]));
        }
        assertEquals(0, game.isStoreProductActive("none"));
        // A name that is missing from the config also gives 0.
        assertEquals(0, game.isStoreProductActive("gems"));
    }
}
