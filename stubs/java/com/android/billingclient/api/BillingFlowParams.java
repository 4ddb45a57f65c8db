// Stand-in for Play Billing.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> products;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private BillingFlowParams p = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { p.products = list; return this; }
        public BillingFlowParams build() { return p; }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private ProductDetailsParams p = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) { p.productDetails = details; return this; }
            /**
             * The offer token is ignored here, but Play Billing uses it to pick a subscription's
             * offer.
             */
            public Builder setOfferToken(String token) { return this; }
            public ProductDetailsParams build() { return p; }
        }
    }
}
