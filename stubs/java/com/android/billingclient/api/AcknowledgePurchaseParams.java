// Stand-in for Play Billing.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();

        /**
         * A missing token passes here, but Play Billing's build() throws.
         */
        public Builder setPurchaseToken(String token) { p.purchaseToken = token; return this; }
        public AcknowledgePurchaseParams build() { return p; }
    }
}
