/*
 * Connects the game to Google Play Billing, turning a JSON product configuration into store
 * queries and reporting catalog, purchase and restore results back through CommonFunction
 * callbacks as JSON arrays. initialize parses the products into productDefs and starts the
 * connection. onBillingSetupFinished then fills skuDetails with product details, refreshes
 * ownedPurchases and looks for unfinished purchases. Purchases from onPurchasesUpdated or from
 * queries go through processPurchase, which consumes or acknowledges them, and the confirmed
 * result is reported through buildPurchaseJson. Processing stays off until enablePurchaseHandling,
 * counters join paired asynchronous answers, and a lost connection is retried with a doubling
 * delay.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import app.gameengine.CommonFunction;
import app.samegame.SmartApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Registers itself as the connection, product-details and purchase listener of its one
 * BillingClient, so every asynchronous answer lands in the methods of this single instance.
 */
public class StoreBilling implements BillingClientStateListener, ProductDetailsResponseListener, PurchasesUpdatedListener {

    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static StoreBilling instance = null;
    /**
     * Main-looper handler; reconnect attempts and the 3-second consume or acknowledge retries are
     * posted here and run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guards initialize so the config is parsed and the client built at most once.
     */
    private boolean initialized = false;

    /**
     * While true, processPurchase leaves every purchase untouched, so nothing is consumed or
     * acknowledged before enablePurchaseHandling; those purchases stay unfinished in the store and
     * are found again by its queryPurchases call.
     */
    private boolean ignoringPurchases = true;

    /**
     * The lowercase constants match the "type" strings of the config; deserializeProduct maps
     * strings to constants with valueOf, and name() writes them back into payload JSON.
     */
    private enum ProductType {
        @SerializedName("consumable") consumable,
        @SerializedName("non_consumable") non_consumable,
        @SerializedName("subs") subs
    }

    /**
     * One configured product: its store product id and how a purchase of it is finished.
     */
    private static class ProductEntry {
        @SerializedName("id") public String id;
        @SerializedName("type") public ProductType type;
    }

    /**
     * Gson shape of one element in the JSON arrays sent to the game, used for both catalog entries
     * and purchase reports; fields left null are omitted by Gson's default settings.
     */
    private static class ProductPayload {
        @SerializedName("name") public String name;
        @SerializedName("id") public String id;
        @SerializedName("type") public String type;
        @SerializedName("title") public String title;
        @SerializedName("description") public String description;
        @SerializedName("price") public String price;
        @SerializedName("currencyCode") public String currencyCode;
        @SerializedName("expiryTimestamp") public Long expiryTimestamp;
        @SerializedName("transactionId") public String transactionId;
        @SerializedName("cipheredReceipt") public String cipheredReceipt;
        @SerializedName("receipt") public String receipt;
    }

    /**
     * Keyed by the game-facing product name from the config and replaced as a whole in initialize;
     * lookups by store id scan the values one by one.
     */
    private Map productDefs = new HashMap();// Map<String, ProductEntry>
    /**
     * Keyed by store product id; cleared and refilled by queryProductDetails, and read by
     * purchase, buildPurchaseJson and getExpiryTimestamp, which skip or abort products missing
     * here.
     */
    private Map skuDetails = new HashMap(); // Map<String, ProductDetails>
    /**
     * Holds only the subscription purchases from the latest querySubsPurchases answer;
     * getExpiryTimestamp reads it.
     */
    private List ownedPurchases = new ArrayList<>();// List<Purchase>
    /**
     * Purchases whose consume call is in flight; onConsumeResult removes the entry before any
     * retry, so a retry is not blocked by its own earlier attempt.
     */
    private Set pendingConsumes = new HashSet();   // Set<Purchase>
    /**
     * Purchases whose acknowledge call is in flight, handled the same way by onAcknowledgeResult.
     */
    private Set pendingAcks = new HashSet();   // Set<Purchase>

    /**
     * Null until initialize runs; purchase, queryProductDetails and restorePurchases use it
     * directly, so initialize must come first.
     */
    private BillingClient billingClient = null;
    /**
     * Number of product-detail queries still awaited, 0, 1 or 2; the catalog callback fires when
     * it returns to zero.
     */
    private int pendingQueries = 0;
    /**
     * Number of restore queries still awaited; restorePurchases sets it to 2 and finishRestore
     * counts it down.
     */
    private int pendingRestores = 0;
    /**
     * Set by the setup and disconnect callbacks and exposed through isBillingReady.
     */
    private boolean billingReady = false;
    /**
     * Delay before the next reconnect; scheduleReconnect grows it and a successful setup puts it
     * back to 1000.
     */
    private long retryDelayMs = 1000;

    /**
     * Synchronized lazy singleton; every caller shares the same object, and with it the same
     * client and state.
     */
    public synchronized static StoreBilling getInstance() {
        if (instance == null) {
            instance = new StoreBilling();
        }
        return instance;
    }

    /**
     * Reuses the existing client; the outcome arrives again in onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    private void reconnect() {
        billingClient.startConnection(this);
    }

    /**
     * With repeated failures the waits run 1 s, 2 s, 4 s and onward; after the 512 s wait the next
     * doubling to 1024 s is capped at 900 s, and every later wait stays at 900 s.
     */
    private void scheduleReconnect() {
        // The posted task uses the delay as it stands now; the doubling below only affects the
        // attempt after this one.
        mainHandler.postDelayed(() -> {
            reconnect();
        }, retryDelayMs);
        // 每次等待时间加倍，最长 15 分钟
        retryDelayMs = Math.min(retryDelayMs * 2, 900000);
    }

    /**
     * Refreshes ownedPurchases from the subscription purchases the store reports; unlike
     * queryPurchases it does not pass them to processPurchase.
     */
    private void querySubsPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, list) -> {
            // 更新已拥有的购阅商品列表
            updateOwnedPurchases(billingResult, list);
        });
    }

    /**
     * Asks for both in-app and subscription purchases and sends each to processPurchase, which
     * finishes any that are purchased but not yet acknowledged.
     */
    private void queryPurchases() {
        // Returns quietly when the client is absent or not connected; onBillingSetupFinished calls
        // this again once a connection exists.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        // Query inapp purchases.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, list) -> {
            handleInAppQueryResult(billingResult, list);
        });

        // Query subs purchases.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, list) -> {
            handleSubsQueryResult(billingResult, list);
        });
    }

    /**
     * Replaces the list instead of merging, so a purchase missing from the latest answer
     * disappears; the response code is not consulted.
     */
    private void updateOwnedPurchases(BillingResult billingResult, List list) {
        ownedPurchases.clear();
        ownedPurchases.addAll(list);
    }

    /**
     * Each returned in-app purchase goes through processPurchase; an empty list processes nothing.
     */
    private void handleInAppQueryResult(BillingResult billingResult, List list) {
        for (Purchase purchase : (List<Purchase>) list) {
            processPurchase(purchase);
        }
    }

    /**
     * Same path as the in-app result, for subscription purchases.
     */
    private void handleSubsQueryResult(BillingResult billingResult, List list) {
        for (Purchase purchase : (List<Purchase>) list) {
            processPurchase(purchase);
        }
    }

    // 处理已完成的购买。
    // 消耗型商品消耗, 其它商品需要确认
    private void processPurchase(Purchase purchase) {
        // A purchase arriving before enablePurchaseHandling is left as it is, to be picked up by
        // that method's queryPurchases call.
        if (ignoringPurchases) {
            return;
        }

        // Pending purchases and ones already acknowledged stop here; a pending purchase is handled
        // once a later update or query reports it as PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
            return;
        }

        String signedData = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        // The raw purchase JSON and its signature go to SignatureVerifier; on false the purchase
        // is neither consumed nor acknowledged and stays unfinished.
        boolean valid = SignatureVerifier.verifyPurchase(signedData, signature);
        if (!valid) {
            // 无效的签名。安全问题或应用未完成。请勿授予购买。
            return;
        }

        // 获取商品类型
        // 如果存在一种订阅产品和永久性访问产品时怎么处理呢？
        boolean isConsumableProduct = true;  // 是否消耗

        // The flag starts true and becomes false when any product id in the purchase matches a
        // configured entry of type non_consumable or subs; ids not found in productDefs leave it
        // true, so an unconfigured product is consumed.
        List productList = purchase.getProducts();
        for (Object productId : productList) {
            for (Object object : productDefs.values()) {
                ProductEntry productEntry = (ProductEntry)object;
                if (productId.equals(productEntry.id)) {
                    if (productEntry.type != ProductType.consumable) {
                        isConsumableProduct = false;
                    }
                    // Ends only the scan of productDefs for this id; the outer loop still checks
                    // the purchase's remaining product ids.
                    break;
                }
            }
        }

        // A purchase of a product configured as subs turns the flag false and is acknowledged; one
        // configured as consumable is consumed, which also lets it be bought again.
        if (isConsumableProduct) {
            // consume
            consumePurchase(purchase);
        } else {
            // acknowledge
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            }
        }
    }

    private void consumePurchase(Purchase purchase) {
        // A second request for a purchase already in flight is ignored, so repeated updates or
        // queries do not issue duplicate consume calls.
        if (pendingConsumes.contains(purchase)) {
            return;
        }

        pendingConsumes.add(purchase);

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            onConsumeResult(purchase, billingResult, outToken);
        });
    }

    private void onConsumeResult(Purchase purchase, BillingResult billingResult, String outToken) {
        // Removed first so the retry scheduled below can pass the in-flight check in
        // consumePurchase.
        pendingConsumes.remove(purchase);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Consume successfully.
            String productJson = buildPurchaseJson(purchase);
            // The game hears of the purchase only after the store confirms consumption, and only
            // when getStorePurchaseCallback returns true.
            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                CommonFunction.onStorePurchased(productJson);
            }
        } else {
            // Handle error responses.
            // Retry consumption in three seconds.
            mainHandler.postDelayed(() ->{
                // Retries every 3 seconds for as long as the store keeps failing; each attempt
                // re-enters consumePurchase and its in-flight check.
                retryConsume(purchase);
            }, 3 * 1000);
        }
    }

    private void retryConsume(Purchase purchase) {
        consumePurchase(purchase);
    }

    private void acknowledgePurchase(Purchase purchase) {
        // Same duplicate guard as consumePurchase, for acknowledgements.
        if (pendingAcks.contains(purchase)) {
            return;
        }

        pendingAcks.add(purchase);

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult) -> {
            onAcknowledgeResult(purchase, billingResult);
        });
    }

    private void onAcknowledgeResult(Purchase purchase, BillingResult billingResult) {
        // Removed first so the delayed retry can pass the check in acknowledgePurchase.
        pendingAcks.remove(purchase);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Refreshes ownedPurchases so getExpiryTimestamp can see the newly acknowledged
            // subscription; the query is asynchronous, so the report below may reach the game
            // before the list changes.
            querySubsPurchases();
            // Purchase acknowledged.
            String productJson = buildPurchaseJson(purchase);
            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                CommonFunction.onStorePurchased(productJson);
            }
        } else {
            // Handle error responses.
            // Retry acknowledgement in three seconds.
            mainHandler.postDelayed(() -> {
                retryAcknowledge(purchase);
            }, 3 * 1000);
        }
    }

    private void retryAcknowledge(Purchase purchase) {
        acknowledgePurchase(purchase);
    }

    /**
     * Builds a JSON array with one ProductPayload per product id in the purchase that has both
     * cached details and a config entry; if none qualifies the result is "[]", and a serialization
     * exception yields an empty string.
     */
    private String buildPurchaseJson(Purchase purchase) {
        List purchaseList = new ArrayList<ProductPayload>();
        for (String productId : purchase.getProducts()) {
            ProductDetails productDetails = (ProductDetails) skuDetails.get(productId);
            if (productDetails == null) {
                continue;
            }

            // The name is the config key; it stays empty when the id is not configured, and the
            // product is then skipped.
            String productName = "";
            ProductType productType = ProductType.consumable;
            for (Object object : productDefs.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                ProductEntry productEntry = (ProductEntry)entry.getValue();
                if (productId.equals(productEntry.id)) {
                    productName = (String) entry.getKey();
                    productType = productEntry.type;
                    break;
                }
            }

            if (productName.isEmpty()) {
                continue;
            }

            ProductPayload productPayload = new ProductPayload();
            productPayload.name = productName;
            productPayload.id = productDetails.getProductId();
            productPayload.type = productType.name();
            productPayload.title = productDetails.getTitle();
            productPayload.description = productDetails.getDescription();

            // Subscription price and currency come from the first pricing phase of the first
            // offer; with no offers the price is 0 and the currency empty.
            if (productType == ProductType.subs) {
                List offerDetails = productDetails.getSubscriptionOfferDetails();
                double price = 0.0;
                if (offerDetails != null) {
                    ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails)offerDetails.get(0);
                    price = offerDetail.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000.0;
                }
                // English symbols force a dot separator, and pattern "0" with up to 340 fraction
                // digits prints the value without grouping or exponent: 1990000 micros become 1.99
                // and print as "1.99", 5000000 print as "5".
                DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                decimalFormat.setMaximumFractionDigits(340);
                productPayload.price = decimalFormat.format(price);
                productPayload.currencyCode = offerDetails != null ? ((ProductDetails.SubscriptionOfferDetails) offerDetails.get(0)).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() : "";
            } else {
                // One-time products take price and currency from their single offer; without one
                // the price prints "0" and the currency is empty.
                ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
                double price = oneTime != null ? oneTime.getPriceAmountMicros() / 1000000.0 : 0.0;
                DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                decimalFormat.setMaximumFractionDigits(340);
                productPayload.price = decimalFormat.format(price);
                productPayload.currencyCode = oneTime != null ? oneTime.getPriceCurrencyCode() : "";
            }

            // For subscriptions the calendar steps from the purchase time by the billing period
            // until it passes now, then local time is written as a 14-digit yyyyMMddHHmmss number;
            // with P1M, a purchase 40 days old is advanced twice and ends roughly three weeks
            // ahead, and a purchase time not before now leaves 0.
            long expiryTimestamp = 0;
            if (productType == ProductType.subs) {
                Date date = new Date(purchase.getPurchaseTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                Date now = new Date();
                while (calendar.getTime().before(now)) {
                    List offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null) {
                        ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails)offerDetails.get(0);
                        String value = offerDetail.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                        switch (value) {
                            case "P1W":
                                // A weekly period is added as 168 hours.
                                calendar.add(Calendar.HOUR, 168);
                                break;
                            case "P1M":
                                calendar.add(Calendar.MONTH, 1);
                                break;
                            case "P3M":
                                calendar.add(Calendar.MONTH, 3);
                                break;
                            case "P6M":
                                calendar.add(Calendar.MONTH, 6);
                                break;
                            case "P1Y":
                                calendar.add(Calendar.YEAR, 1);
                                break;
                            default:
                                break;
                        }
                        String dateString = DateFormat.format("yyyyMMddHHmmss",calendar.getTime()).toString();
                        expiryTimestamp = Long.parseLong(dateString);
                    }
                }
            } else if (productType == ProductType.non_consumable) {
                // 永远有效
                expiryTimestamp = 20991231235959L;
            }
            // Consumables keep 0, non-consumables get a fixed far-future value in the same
            // 14-digit form, and subscriptions get the computed renewal boundary.
            productPayload.expiryTimestamp = expiryTimestamp;
            // The order id, signature and signed purchase JSON are passed through unchanged.
            productPayload.transactionId = purchase.getOrderId();
            productPayload.cipheredReceipt = purchase.getSignature();
            productPayload.receipt = purchase.getOriginalJson();

            purchaseList.add(productPayload);
        }

        String productJson = "";
        try {
            Gson jsonSerializable = new Gson();
            productJson = jsonSerializable.toJson(purchaseList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return productJson;
    }

    /**
     * Gson adapter for one ProductEntry: "id" is required and a missing one fails with a
     * NullPointerException, a missing "type" defaults to consumable, and a type string that is not
     * an enum name makes valueOf throw IllegalArgumentException.
     */
    private static ProductEntry deserializeProduct(JsonElement element, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = element.getAsJsonObject();
        ProductEntry product = new ProductEntry();
        product.id = jsonObject.get("id").getAsString();
        JsonElement value2 = jsonObject.get("type"); // 可能会缺失
        product.type = value2 == null ? ProductType.consumable : ProductType.valueOf(jsonObject.get("type").getAsString());
        return product;
    }

    /** 启用购买处理 */
    public void enablePurchaseHandling() {
        // Turns processing on and at once re-queries owned purchases, finishing any that arrived
        // while it was off; if the client is not ready yet the query is skipped and
        // onBillingSetupFinished covers it later.
        ignoringPurchases = false;

        // Process any purchase that is already owned but not acknowledged.
        queryPurchases();
    }

    /**
     * 购买指定的产品商品
     * @param name 产品名称
     */
    public void purchase(String name) {
        // Returns without any callback when the name is not configured or its details are not
        // cached yet, so buying only works after onProductDetailsResponse has filled skuDetails.
        ProductEntry product = findProduct(name);
        if (product == null) {
            return;
        }

        ProductDetails details = (ProductDetails) skuDetails.get(product.id);
        if (details == null) {
            return;
        }

        BillingFlowParams.ProductDetailsParams productDetailsParamsList = null;

        // Subscriptions need an offer token; the first offer's token is used, and an empty string
        // is passed when there is none.
        if (product.type == ProductType.subs) {
            String offerToken = "";
            List offerDetails = details.getSubscriptionOfferDetails();
            if (offerDetails != null) {
                ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails) offerDetails.get(0);
                offerToken = offerDetail.getOfferToken();
            }

            productDetailsParamsList =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(offerToken)
                        .build();
        } else {
            productDetailsParamsList =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .build();
        }

        ImmutableList productList =
                ImmutableList.of(
                    productDetailsParamsList
                );
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();

        // The billing flow needs an Activity and is launched on its UI thread; with no current
        // activity the request is dropped without any callback.
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(()->{
                launchBillingFlow(activity, params);
            });
        }
    }

    /**
     * An OK result only means the flow started; the outcome arrives later in onPurchasesUpdated.
     */
    private void launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // No failure is reported in this case; the re-query lets processPurchase finish the
            // owned purchase.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // 已拥有该商品：重新查询购买，处理尚未完成的购买
                queryPurchases();
            } else {
                // Any other error reports failure with an empty product JSON and an empty message.
                if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                    CommonFunction.onStorePurchaseFailed("", "");// product-json, err-msg
                }
            }
        }
    }

    /** 查询所有商品的详情 */
    public void queryProductDetails() {
        // Configured products are split into one inapp query, holding consumable and
        // non_consumable ids, and one subs query.
        List inApps = new ArrayList<QueryProductDetailsParams.Product>();
        List subs = new ArrayList<QueryProductDetailsParams.Product>();
        for (Object object : productDefs.entrySet()) {
            Map.Entry entry = (Map.Entry)object;
            String productId = ((ProductEntry)entry.getValue()).id;
            ProductType productType = ((ProductEntry)entry.getValue()).type;
            switch (productType) {
                case consumable:
                case non_consumable:
                    inApps.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType("inapp")
                            .build()
                    );
                    break;
                case subs:
                    subs.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType("subs")
                                .build()
                    );
                    break;
                default:
                    break;
            }
        }

        // The map is cleared and the counter set before either query starts, so answers from both
        // requests build a fresh map; two consumables and one subscription give pendingQueries 2,
        // and with no products neither query is sent and no catalog callback fires.
        skuDetails.clear();
        pendingQueries = 0;
        if (inApps.size() > 0) {
            pendingQueries++;
        }
        if (subs.size() > 0) {
            pendingQueries++;
        }

        if (inApps.size() > 0) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(inApps)
                        .build();
            // Both queries report to onProductDetailsResponse on this object.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
        }

        if (subs.size() > 0) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(subs)
                        .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready.
            // You can query product details and purchases here.
            billingReady = true;
            // The next lost connection retries after 1 s again.
            retryDelayMs = 1000;
            // Starts detail fetch, subscription refresh and purchase processing without waiting
            // between them; buildPurchaseJson skips products whose details are not cached, so
            // purchase reports depend on the details answer.
            queryProductDetails();

            querySubsPurchases();

            queryPurchases();

        } else {
            billingReady = false;

            // 稍后重试
            scheduleReconnect();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // An error answer reports code and debug message joined by a space and returns without
        // decrementing pendingQueries, so this round's catalog callback is not sent.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                CommonFunction.onStoreProductsRefreshFailed(responseCode + " " + debugMessage);
            }
            return;
        }

        pendingQueries--;

        // Answers merge into skuDetails keyed by store id; a product returned twice keeps the
        // later details.
        for (ProductDetails productDetails : (List<ProductDetails>) list) {
            skuDetails.put(productDetails.getProductId(), productDetails);
        }

        // Only the answer that brings the counter to zero builds the catalog, from all details
        // gathered in this round.
        if (pendingQueries == 0) {
            List productList = new ArrayList<ProductPayload>();

            // Details with no config entry are skipped; each remaining product gets name, type,
            // texts and a price formatted as in buildPurchaseJson.
            for (Object object : skuDetails.values()) {
                ProductDetails productDetails = (ProductDetails)object;
                String productName = "";
                ProductType productType = ProductType.consumable;
                for (Object object2 : productDefs.entrySet()) {
                    Map.Entry entry = (Map.Entry)object2;
                    ProductEntry productEntry = (ProductEntry)entry.getValue();
                    if (productDetails.getProductId().equals(productEntry.id)) {
                        productName = (String) entry.getKey();
                        productType = productEntry.type;
                        break;
                    }
                }
                if (productName.isEmpty()) {
                    continue;
                }

                ProductPayload productPayload = new ProductPayload();
                productPayload.name = productName;
                productPayload.id = productDetails.getProductId();
                productPayload.type = productType.name();
                productPayload.title = productDetails.getTitle();
                productPayload.description = productDetails.getDescription();

                if (productType == ProductType.subs) {
                    List offerDetails = productDetails.getSubscriptionOfferDetails();
                    double price = 0.0;
                    if (offerDetails != null) {
                        ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails)offerDetails.get(0);
                        price = offerDetail.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000.0;
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    decimalFormat.setMaximumFractionDigits(340);
                    productPayload.price = decimalFormat.format(price);
                    productPayload.currencyCode = offerDetails != null ? ((ProductDetails.SubscriptionOfferDetails) offerDetails.get(0)).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() : "";
                } else {
                    ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
                    double price = oneTime != null ? oneTime.getPriceAmountMicros() / 1000000.0 : 0.0;
                    DecimalFormat decimalFormat = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    decimalFormat.setMaximumFractionDigits(340);
                    productPayload.price = decimalFormat.format(price);
                    productPayload.currencyCode = oneTime != null ? oneTime.getPriceCurrencyCode() : "";
                }
                // Catalog entries carry zero expiry and empty transaction and receipt;
                // cipheredReceipt stays null and is omitted.
                productPayload.expiryTimestamp = 0L;
                productPayload.transactionId = "";
                productPayload.receipt = "";

                productList.add(productPayload);
            }

            String json = "";
            try {
                Gson jsonSerializable = new Gson();
                json = jsonSerializable.toJson(productList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                CommonFunction.onStoreProductsRefreshed(json);
            }
        }
    }

    /**
     * Completion is reported once, after both restore queries have answered, always with true and
     * an empty message.
     */
    private void finishRestore() {
        pendingRestores--;
        if (pendingRestores > 0) {
            return;
        }

        CommonFunction.onStorePurchaseRestoreCompleted(true, "");
    }

    /**
     * 恢复购买
     */
    public void restorePurchases() {
        // The counter is set before the two queries go out, since either callback may decrement
        // it.
        pendingRestores = 2;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, list) -> {
            onInAppRestored(billingResult, list);
        });
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, list) -> {
            onSubsRestored(billingResult, list);
        });
    }

    /**
     * Only acknowledged purchases are reported as restored, one JSON report per purchase;
     * unacknowledged ones are left to processPurchase.
     */
    private void onInAppRestored(BillingResult billingResult, List list) {
        for (Purchase purchase : (List<Purchase>)list) {
            if (purchase.isAcknowledged()) {
                String productJson = buildPurchaseJson(purchase);
                if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                    CommonFunction.onStorePurchaseRestored(productJson);
                }
            }
        }

        finishRestore();
    }

    /**
     * Same handling as onInAppRestored, for subscription purchases.
     */
    private void onSubsRestored(BillingResult billingResult, List list) {
        for (Purchase purchase : (List<Purchase>)list) {
            if (purchase.isAcknowledged()) {
                String productJson = buildPurchaseJson(purchase);
                if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                    CommonFunction.onStorePurchaseRestored(productJson);
                }
            }
        }

        finishRestore();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Marks the client unusable and schedules a reconnect with the current backoff delay.
        billingReady = false;

        // 稍后重试
        scheduleReconnect();
    }

    // Handle new and updated purchases.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // On OK with a list, each purchase is processed and completion is reported at once, before
        // any consume or acknowledge finishes; the per-product report comes later from
        // onConsumeResult or onAcknowledgeResult.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            // 新的购买或更新的购买。
            for (Purchase purchase : (List<Purchase>) list) {
                processPurchase(purchase);
            }

            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                CommonFunction.onStorePurchaseCompleted();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 处理购买被取消的错误响应
            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                CommonFunction.onStorePurchaseCanceled("productJson");
            }
        } else {
            // 处理错误
            if (CommonFunction.getInstance().getStorePurchaseCallback()) {
                // Failure joins code and debug message with a space, so code 6 with message m
                // gives "6 m".
                CommonFunction.onStorePurchaseFailed("productJson", responseCode + " " + debugMessage);
            }
        }
    }

    /**
     * Looks up by config name, not store id; returns null for unknown names.
     */
    private ProductEntry findProduct(String name) {
        return (ProductEntry) productDefs.get(name);
    }

    public boolean isBillingReady() {
        return billingReady;
    }

    /**
     * 初始化
     *
     * @param jsonConfig json格式的配置信息
     */
    public synchronized void initialize(String jsonConfig) {
        // Parses the config, builds the client with this object as purchase listener, then starts
        // connecting, and setup continues in onBillingSetupFinished; the config needs a "products"
        // object mapping each name to an object with "id" and optional "type".
        if (initialized) {
            return;
        }
        // Set before parsing, so a later call does not retry even when this one throws.
        initialized = true;

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProductEntry.class, (JsonDeserializer<ProductEntry>)(JsonElement element, Type type, JsonDeserializationContext context) -> deserializeProduct(element, type, context))
                .create();
        JsonObject cJson = gson.fromJson(jsonConfig, JsonObject.class);
        Type productType = new TypeToken<Map<String,ProductEntry>>() {}.getType();
        productDefs = gson.fromJson(cJson.get("products"), productType);

        // enablePendingPurchases lets pending purchases reach onPurchasesUpdated; processPurchase
        // waits until they become PURCHASED.
        billingClient = BillingClient.newBuilder(SmartApplication.getInstance())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Start the setup process.
        billingClient.startConnection(this);
    }

    /**
     * Returns 0 for an unknown name or when no acknowledged purchase in ownedPurchases holds the
     * product with cached details; otherwise it steps the renewal boundary as buildPurchaseJson
     * does, and when several purchases match, the last one scanned wins.
     */
    public long getExpiryTimestamp(String name) {
        ProductEntry product = findProduct(name);
        if (product == null) {
            return 0;
        }

        long expiryTimestamp = 0;
        for (Purchase purchase : (List<Purchase>)ownedPurchases) {
            if (!purchase.isAcknowledged()) {
                continue;
            }

            for (String productId : (List<String>)purchase.getProducts()) {
                if (!Objects.equals(product.id, productId)) {
                    continue;
                }

                ProductDetails productDetails = (ProductDetails) skuDetails.get(productId);
                if (productDetails == null) {
                    continue;
                }

                Date date = new Date(purchase.getPurchaseTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                Date now = new Date();
                while (calendar.getTime().before(now)) {
                    List offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null) {
                        ProductDetails.SubscriptionOfferDetails offerDetail = (ProductDetails.SubscriptionOfferDetails)offerDetails.get(0);
                        String value = offerDetail.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                        switch (value) {
                            case "P1W":
                                calendar.add(Calendar.HOUR, 168);
                                break;
                            case "P1M":
                                calendar.add(Calendar.MONTH, 1);
                                break;
                            case "P3M":
                                calendar.add(Calendar.MONTH, 3);
                                break;
                            case "P6M":
                                calendar.add(Calendar.MONTH, 6);
                                break;
                            case "P1Y":
                                calendar.add(Calendar.YEAR, 1);
                                break;
                            default:
                                break;
                        }

                        String dateString = DateFormat.format("yyyyMMddHHmmss",calendar.getTime()).toString();
                        expiryTimestamp = Long.parseLong(dateString);
                    }
                }
            }
        }
        return expiryTimestamp;
    }
}
