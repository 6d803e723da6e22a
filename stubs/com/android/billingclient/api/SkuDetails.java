package com.android.billingclient.api;

/** Stand-in for Google Play Billing's SkuDetails (a billing service, not rebuilt here). */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
