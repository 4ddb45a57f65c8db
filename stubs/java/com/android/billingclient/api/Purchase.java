// Stand-in for Play Billing.
package com.android.billingclient.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class Purchase {
    private String originalJson;
    private String signature;
    private JsonObject json;

    public Purchase(String json, String signature) {
        originalJson = json;
        this.signature = signature;
        this.json = JsonParser.parseString(json).getAsJsonObject();
    }

    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String getOrderId() { return json.get("orderId").getAsString(); }
    public String getPurchaseToken() { return json.get("purchaseToken").getAsString(); }
    public long getPurchaseTime() { return json.get("purchaseTime").getAsLong(); }
    public int getPurchaseState() { return json.get("purchaseState").getAsInt(); }
    public boolean isAcknowledged() { return json.get("acknowledged").getAsBoolean(); }
    public List<String> getProducts() { return List.of(json.get("productId").getAsString()); }

    /**
     * Only PURCHASED is defined here. Play Billing also has PENDING and UNSPECIFIED_STATE.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
