package com.mf.sdk.thirdparty

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mf.sdk.SDKCore

/**
 * Drives the Google Play billing client and turns its answers into BillingListener calls.
 */
object SessionTracker {

    /**
     * Each setListener call replaces this listener; while it is null, every report is dropped.
     */
    private var listener: BillingListener? = null
    private var billingClient: BillingClient? = null
    /**
     * querySku fills this map, keyed by the product id it was asked for, and launchPurchase reads
     * it.
     */
    private val skuDetails = HashMap<String, SkuDetails>()

    fun setListener(listener: BillingListener?) {
        this.listener = listener
    }

    /**
     * Only starts the connection; a setup failure still reaches onSetupFailed.
     */
    fun startSession() {
        connect { }
    }

    /**
     * The client is built on first use and stored, so the purchase listener is attached only once.
     * If the client is ready, onReady runs at once on the calling thread. Otherwise onReady runs
     * after a successful setup; on a failed setup it is skipped and onSetupFailed gets the debug
     * message.
     */
    private fun connect(onReady: (BillingClient) -> Unit) {
        val client = billingClient ?: BillingClient.newBuilder(SDKCore.getAppContext())
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        if (client.isReady) {
            onReady(client)
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) {
                    onReady(client)
                } else {
                    listener?.onSetupFailed(result.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    // An unconsumed purchase is handed on first; the product is queried only when there is none.
    fun querySku(sku: String) {
        connect { client ->
            client.queryPurchasesAsync(SkuType.INAPP) { _, purchases ->
                if (purchases.isNotEmpty()) {
                    listener?.onPendingPurchase(purchases[0])
                    return@queryPurchasesAsync
                }
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(SkuType.INAPP).build()
                client.querySkuDetailsAsync(params) { result, details ->
                    val found = details?.firstOrNull()
                    // Both an OK answer and at least one detail are needed; an OK answer with an
                    // empty list still fails, naming the sku.
                    if (result.responseCode == BillingResponseCode.OK && found != null) {
                        skuDetails[sku] = found
                        listener?.onQuerySkuSuccessful()
                    } else {
                        listener?.onQueryFailed("sku $sku not found ${result.debugMessage}")
                    }
                }
            }
        }
    }

    /**
     * The client must exist and querySku must have stored details for sku, or the !! throws. The
     * SDK order id set here is read back in onPurchasesUpdated.
     */
    fun launchPurchase(activity: Activity, sku: String, sdkOrderId: String) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails[sku]!!).setObfuscatedProfileId(sdkOrderId).build()
        billingClient!!.launchBillingFlow(activity, params)
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when {
            // Each purchase in one update gets its own onPaySuccessful, and a missing profile id
            // gives orderNum "". An OK answer with null purchases falls through to onPayFailed.
            result.responseCode == BillingResponseCode.OK && purchases != null -> for (purchase in purchases) {
                listener?.onPaySuccessful(purchase, purchase.accountIdentifiers?.obfuscatedProfileId ?: "")
            }
            result.responseCode == BillingResponseCode.USER_CANCELED -> listener?.onConsumeCancelled()
            else -> listener?.onPayFailed(result.debugMessage)
        }
    }

    fun consumePurchase(purchase: Purchase, isHistory: Boolean) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // isHistory picks the callback. Success goes to the history or the current one. Failure
        // goes to onConsumeHistoryFailed for history, and to onPayFailed otherwise.
        billingClient!!.consumeAsync(params) { result, _ ->
            when {
                result.responseCode == BillingResponseCode.OK ->
                    if (isHistory) listener?.onConsumeHistorySuccessful() else listener?.onConsumeCurrentSuccessful()
                isHistory -> listener?.onConsumeHistoryFailed(result.debugMessage)
                else -> listener?.onPayFailed(result.debugMessage)
            }
        }
    }
}
