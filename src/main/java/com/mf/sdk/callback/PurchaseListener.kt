package com.mf.sdk.callback

/**
 * onSuccess/onFailure serve CreateOrderCallback. The other three serve submitPurchase.
 */
interface PurchaseListener {
    fun onSuccess(sdkOrderId: String)
    fun onFailure(msg: String)

    fun onPurchased(data: String)
    fun onHistoryPurchased(data: String)
    fun onPayFailure(msg: String)
}
