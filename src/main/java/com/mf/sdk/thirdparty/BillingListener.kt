/*
 * The callbacks through which SessionTracker reports setup, product query, purchase and consume
 * outcomes; each failure carries the billing client's debug message.
 */
package com.mf.sdk.thirdparty

import com.android.billingclient.api.Purchase

/**
 * What SessionTracker reports of the billing client's answers.
 */
interface BillingListener {
    fun onSetupFailed(message: String)
    fun onQueryFailed(message: String)
    fun onPayFailed(message: String)
    fun onPaySuccessful(purchase: Purchase, orderNum: String)
    fun onPendingPurchase(purchase: Purchase)
    fun onQuerySkuSuccessful()
    fun onConsumeCancelled()
    fun onConsumeCurrentSuccessful()
    fun onConsumeHistorySuccessful()
    fun onConsumeHistoryFailed(message: String)
}
