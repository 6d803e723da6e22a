package com.mf.sdk.callback

/**
 * onSuccess/onFailure serve CreateOrderCallback. The other three serve submitPurchase.
 */
interface PurchaseListener {
    fun onSuccess(msg: String)
    fun onFailure(msg: String)

    fun onPurchased(msg: String)
    fun onHistoryPurchased(msg: String)
    fun onPayFailure(msg: String)
}
