package com.appsflyer;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (an ad-attribution service, not rebuilt here). */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String error);
}
