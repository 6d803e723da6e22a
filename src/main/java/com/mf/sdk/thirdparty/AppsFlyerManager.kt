/*
 * Wraps the AppsFlyer SDK in a process-wide singleton. init reads a developer key from the
 * activity's metadata and starts the SDK with an attribution listener and a purchase-validation
 * listener that only log what they receive. When every SDK call has returned, it sets the
 * initialized flag. Each track method checks that flag, builds a fresh map of parameters and sends
 * it with the stored application context under a fixed event name; trackEvent instead forwards a
 * name and map from the caller. init must therefore run before any tracking call.
 */
package com.mf.sdk.thirdparty

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener
import com.appsflyer.AppsFlyerLib
import com.mf.sdk.device.DeviceInfo

/**
 * Every track method returns silently until init has fully finished, so events sent before that
 * are dropped, not queued.
 */
object AppsFlyerManager {

    @JvmStatic
    val TAG = "AppsFlyerManager"

    /**
     * Becomes true only at the end of init. If the key is missing or an SDK call throws, it stays
     * false and every later track call does nothing. Nothing sets it back to false.
     */
    private var initialized = false

    /**
     * Assigned at the top of init, before the key check, so it is set even when init returns
     * early. Track methods read it only after the initialized check, so they never touch it while
     * it is unassigned.
     */
    private lateinit var appContext: Context

    @JvmStatic
    fun init(activity: Activity) {
        Log.d(TAG, "init")
        appContext = activity.applicationContext

        val devKey = DeviceInfo.utils.getMetaDataString(activity, "DEV_KEY")

        // TextUtils.isEmpty covers both null and "". The literal "unknown" is also treated as not
        // configured. Returning here skips every SDK call.
        if (TextUtils.isEmpty(devKey) || devKey.equals("unknown")) {
            Log.d(TAG, "devKey not config")
            return
        }

        // None of the callbacks stores or forwards the attribution data; they only write each
        // entry to the log.
        val conversionListener = object : AppsFlyerConversionListener {
            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
                conversionData?.apply {
                    for (attr in this.entries) {
                        Log.d(TAG, "onAppOpen_attribute: ${attr.key} = ${attr.value}")
                    }
                }
            }

            override fun onAttributionFailure(error: String?) {
                Log.e(TAG, "error onAttributionFailure :  $error")
            }

            override fun onConversionDataFail(error: String?) {
                Log.e(TAG, "error onAttributionFailure :  $error")
            }

            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                conversionData?.apply {
                    for (attr in this.entries) {
                        Log.i(TAG, "conversion_attribute:  ${attr.key} = ${attr.value}")
                    }
                }
            }
        }

        // The SDK is initialized before start is called, and both calls receive the Application
        // rather than the activity.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.application)
        AppsFlyerLib.getInstance().start(activity.application)

        AppsFlyerLib.getInstance().logSession(activity)

        AppsFlyerLib.getInstance()
            .registerValidatorListener(activity, object : AppsFlyerInAppPurchaseValidatorListener {
                override fun onValidateInApp() {
                    Log.d(TAG, "Purchase validated successfully")
                }

                override fun onValidateInAppFailure(error: String) {
                    Log.d(TAG, "Purchase validated  Fail: $error")
                }
            })

        initialized = true

    }


    /**
     * Unlike trackLogin, this does not call setCustomerUserId; the uid travels only as an event
     * parameter.
     */
    @JvmStatic
    fun trackRegistration(uid: String, username: String) {
        if (!initialized) {
            return
        }

        val eventValues = HashMap<String, Any>()
        eventValues["af_customer_user_id"] = uid
        eventValues["af_customer_username"] = username

        AppsFlyerLib.getInstance().logEvent(appContext, "af_complete_registration", eventValues)

    }

    /**
     * All values are sent as the strings passed in, so orderAmount "9.99" arrives as the string
     * "9.99", not a number. The caller's order number goes under af_order_id, and sdkOrderNo goes
     * under qk_order_id.
     */
    @JvmStatic
    fun trackPurchase(
        sdkOrderNo: String,
        cpOrderNo: String,
        goodsId: String,
        goodsName: String,
        orderAmount: String,
        currency: String
    ) {
        if (!initialized) {
            return
        }

        val eventValues = HashMap<String, Any>()

        eventValues["af_revenue"] = orderAmount
        eventValues["af_content_type"] = goodsName
        eventValues["af_content_id"] = goodsId
        eventValues["af_currency"] = currency
        eventValues["af_order_id"] = cpOrderNo
        eventValues["qk_order_id"] = sdkOrderNo

        AppsFlyerLib.getInstance().logEvent(appContext, "af_purchase", eventValues)

    }

    @JvmStatic
    fun trackRoleInfo(
        roleId: String,
        roleName: String,
        roleLevel: String,
        roleServerId: String,
        roleServerName: String,
        roleBalance: String,
        roleVipLevel: String,
        rolePartyName: String
    ) {
        if (!initialized) {
            return
        }

        val eventValues = HashMap<String, Any>()

        eventValues["af_roleId"] = roleId
        eventValues["af_roleName"] = roleName
        eventValues["af_roleLevel"] = roleLevel
        eventValues["af_roleServerId"] = roleServerId
        eventValues["af_roleServerName"] = roleServerName
        eventValues["af_roleBalance"] = roleBalance
        eventValues["af_roleVipLevel"] = roleVipLevel
        eventValues["af_rolePartyName"] = rolePartyName

        AppsFlyerLib.getInstance().logEvent(appContext, "af_updateRoleInfo", eventValues)

    }


    /**
     * Unlike the other track methods, this one logs when it skips. params is passed to logEvent as
     * given, with no keys added.
     */
    @JvmStatic
    fun trackEvent(eventName:String,params: Map<String,Any>){
        if (!initialized) {
            Log.d(TAG,"appsflyer devKey not config")
            return
        }
        AppsFlyerLib.getInstance().logEvent(appContext, eventName, params)
    }


    @JvmStatic
    fun trackTutorialCompletion(success: Boolean) {
        if (!initialized) {
            return
        }

        val eventValues = HashMap<String, Any>()
        // The value is stored as a Boolean rather than a string, unlike the other track methods'
        // fields.
        eventValues["af_success"] = success

        AppsFlyerLib.getInstance().logEvent(appContext, "af_tutorial_completion", eventValues)

    }

    @JvmStatic
    fun trackLogin(uid: String, username: String) {
        if (!initialized) {
            return
        }

        // The customer user id is set before logEvent, so this login event and later events are
        // sent with that id.
        AppsFlyerLib.getInstance().setCustomerUserId(uid)

        val eventValues = HashMap<String, Any>()
        eventValues["af_customer_user_id"] = uid
        eventValues["af_customer_username"] = username
        AppsFlyerLib.getInstance().logEvent(appContext, "af_login", eventValues)

    }

}
