// Stand-in for Play Billing.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    final String productType;
    private String productId;
    private String title;
    private String description;
    private PricingPhase price = new PricingPhase();
    private SubscriptionOfferDetails offer = new SubscriptionOfferDetails();

    ProductDetails(String id, String type, String title, String description, long micros, String currency, String period, String offerToken) {
        productId = id;
        productType = type;
        this.title = title;
        this.description = description;
        price.micros = micros;
        price.currency = currency;
        price.period = period;
        offer.offerToken = offerToken;
        // Each subscription here has one offer with one pricing phase, and that phase is the same
        // object that serves as its one-time price. Play Billing can list several offers and
        // phases.
        offer.phases.list = List.of(price);
    }

    public String getProductId() { return productId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return "subs".equals(productType) ? null : price; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return "subs".equals(productType) ? List.of(offer) : null; }

    public static class OneTimePurchaseOfferDetails {
        long micros;
        String currency;

        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currency; }
    }

    public static class PricingPhase extends OneTimePurchaseOfferDetails {
        String period;

        public String getBillingPeriod() { return period; }
    }

    public static class PricingPhases {
        List<PricingPhase> list;

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static class SubscriptionOfferDetails {
        String offerToken;
        final PricingPhases phases = new PricingPhases();

        public String getOfferToken() { return offerToken; }
        public PricingPhases getPricingPhases() { return phases; }
    }
}
