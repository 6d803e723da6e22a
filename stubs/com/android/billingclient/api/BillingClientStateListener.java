package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingClientStateListener (a billing service, not rebuilt here). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
