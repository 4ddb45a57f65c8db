// Stand-in for Play Billing.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private QueryProductDetailsParams p = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) { p.products = list; return this; }
        public QueryProductDetailsParams build() { return p; }
    }

    public static class Product {
        String productId;

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private Product p = new Product();

            public Builder setProductId(String id) { p.productId = id; return this; }
            /**
             * The type is dropped, so a query finds a product by ID whatever type it asks for.
             */
            public Builder setProductType(String type) { return this; }
            public Product build() { return p; }
        }
    }
}
