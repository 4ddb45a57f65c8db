// Stand-in for Play Billing.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private ConsumeParams p = new ConsumeParams();

        /**
         * A missing token passes here, but Play Billing's build() throws.
         */
        public Builder setPurchaseToken(String token) { p.purchaseToken = token; return this; }
        public ConsumeParams build() { return p; }
    }
}
