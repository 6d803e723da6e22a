/*
 * Relays order-creation and purchase-verification results to the PurchaseListener held by
 * PurchaseHandler, whose listener field is read only when each result arrives.
 */
package com.mf.sdk.callback

import com.mf.sdk.net.InitListener
import com.mf.sdk.net.PurchaseVerifier

class PurchaseHandler(var listener: PurchaseListener?) {

    /**
     * Passes the order result string to onSuccess unchanged, or the message to onFailure; nothing
     * happens while the handler's listener is null.
     */
    class CreateOrderCallback(private val handler: PurchaseHandler) : InitListener {
        override fun onSuccess(result: String) {
            if (handler.listener == null) return
            handler.listener?.onSuccess(result)
        }

        override fun onFailure(msg: String) {
            if (handler.listener == null) return
            handler.listener?.onFailure(msg)
        }
    }

    /**
     * isHistory picks onHistoryPurchased or onPurchased, and both share onPayFailure. listener is read
     * only when the result arrives, so clearing it first drops the result.
     */
    fun submitPurchase(purchaseData: String, signature: String, orderNum: String, isHistory: Boolean) {
        // Sends purchase data, signature and order number through PurchaseVerifier and maps its
        // one result onto the three purchase callbacks.
        PurchaseVerifier.verifyPurchase(purchaseData, signature, orderNum, object : InitListener {
            override fun onSuccess(result: String) {
                if (isHistory) {
                    if (listener == null) return
                    listener?.onHistoryPurchased(result)
                } else {
                    if (listener == null) return
                    listener?.onPurchased(result)
                }
            }

            override fun onFailure(msg: String) {
                if (listener == null) return
                listener?.onPayFailure(msg)
            }

        })
    }
}
