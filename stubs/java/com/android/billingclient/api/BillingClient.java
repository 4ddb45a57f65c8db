// Stand-in for Play Billing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }

    // The store (one instance).
    private static BillingClient store;
    private Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private Map<String, JsonObject> owned = new LinkedHashMap<>();
    private BillingClient client;
    private boolean pay;
    private int failSetups, failQuery, failLaunch, orders;
    private String packageName;

    private static BillingClient store() {
        if (store == null) {
            store = new BillingClient();
        }
        return store;
    }

    private JsonObject own(String productId, long time, boolean acknowledged) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "GPA." + ++orders);
        o.addProperty("packageName", packageName);
        o.addProperty("productId", productId);
        o.addProperty("purchaseTime", time);
        o.addProperty("purchaseState", Purchase.PurchaseState.PURCHASED);
        o.addProperty("purchaseToken", "token" + orders);
        o.addProperty("acknowledged", acknowledged);
        owned.put("token" + orders, o);
        return o;
    }

    /**
     * Not Play Billing's: addProduct through failConnections, and disconnect, are test hooks on
     * one store that every client built here shares, so products and owned purchases outlive any
     * one client.
     */
    public static void addProduct(String id, String type, String title, String description, long priceMicros, String currency, String period, String offerToken) {
        store().catalog.put(id, new ProductDetails(id, type, title, description, priceMicros, currency, period, offerToken));
    }

    public static long addOwnedPurchase(String productId, int daysAgo, boolean acknowledged) {
        return store().own(productId, System.currentTimeMillis() - daysAgo * 86400000L, acknowledged).get("purchaseTime").getAsLong();
    }

    public static void payNextPurchase() { store().pay = true; }
    public static void failNextProductQuery(int code) { store().failQuery = code; }
    public static void failNextLaunch(int code) { store().failLaunch = code; }
    public static void failConnections(int count) { store().failSetups = count; }

    public static void disconnect() {
        store().client.ready = false;
        post(store.client.state::onBillingServiceDisconnected);
    }

    private PurchasesUpdatedListener listener;
    private BillingClientStateListener state;
    private boolean ready;

    public static Builder newBuilder(Context context) {
        store().packageName = context.getPackageName();
        store.owned.values().forEach(o -> o.addProperty("packageName", store.packageName));
        return new Builder();
    }

    public static class Builder {
        private BillingClient c = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) { c.listener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return store.client = c; }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static BillingResult result(int code) { return new BillingResult(code); }
    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        state = listener;
        post(() -> {
            // failSetups is read before it drops, so after failConnections(2) the first two setups
            // answer BILLING_UNAVAILABLE and the third is ready.
            ready = store().failSetups-- <= 0;
            listener.onBillingSetupFinished(result(ready ? 0 : BillingResponseCode.BILLING_UNAVAILABLE));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        int code = store().failQuery;
        store.failQuery = 0;
        List<ProductDetails> list = params.products.stream().map(p -> store.catalog.get(p.productId)).filter(d -> code == 0 && d != null).toList();
        post(() -> listener.onProductDetailsResponse(result(code), list));
    }

    /**
     * Unlike Play Billing, the requests here answer OK without checking isReady(), so
     * SERVICE_DISCONNECTED never comes back.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = store().owned.values().stream()
                .filter(o -> params.productType.equals(store.catalog.get(o.get("productId").getAsString()).productType))
                .map(o -> new Purchase(o.toString(), "")).toList();
        post(() -> listener.onQueryPurchasesResponse(result(0), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        store().owned.remove(params.purchaseToken);
        post(() -> listener.onConsumeResponse(result(0), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        store().owned.get(params.purchaseToken).addProperty("acknowledged", true);
        post(() -> listener.onAcknowledgePurchaseResponse(result(0)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = store().failLaunch;
        store.failLaunch = 0;
        if (code == 0) {
            ProductDetails d = params.products.get(0).productDetails;
            // No purchase screen opens. The result is posted at once: a new unacknowledged
            // purchase if payNextPurchase() was called, else USER_CANCELED with a null list.
            List<Purchase> paid = store.pay ? List.of(new Purchase(store.own(d.getProductId(), System.currentTimeMillis(), false).toString(), "")) : null;
            store.pay = false;
            post(() -> listener.onPurchasesUpdated(result(paid != null ? 0 : BillingResponseCode.USER_CANCELED), paid));
        }
        return result(code);
    }
}
