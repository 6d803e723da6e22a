package com.appsflyer;

import android.content.Context;
import android.util.Log;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt here). It sends nothing: logEvent
 * writes the event's name and values to the log under the tag "AppsFlyerLib", and the customer user id is kept.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init");
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
    }

    public void logSession(Context context) {
        Log.i(TAG, "logSession");
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public String getCustomerUserId() {
        return customerUserId;
    }
}
