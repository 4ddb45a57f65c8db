// Stand-in for Play Billing.
package com.android.billingclient.api;

public final class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int getResponseCode() { return code; }
    /**
     * This text is fixed here. Play Billing gives a descriptive message.
     */
    public String getDebugMessage() { return code == 0 ? "" : "error"; }
}
