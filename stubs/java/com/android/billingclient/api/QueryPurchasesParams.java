// Stand-in for Play Billing.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private QueryPurchasesParams p = new QueryPurchasesParams();

        public Builder setProductType(String type) { p.productType = type; return this; }
        /**
         * Unlike Play Billing's builder, which rejects an unset product type, build() here skips
         * that check and returns the same object on every call.
         */
        public QueryPurchasesParams build() { return p; }
    }
}
