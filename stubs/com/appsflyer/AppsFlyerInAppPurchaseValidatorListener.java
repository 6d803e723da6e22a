package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's AppsFlyerInAppPurchaseValidatorListener (an ad-attribution service, not rebuilt here). */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
