/*
 * Sends the game's order and role to the SDK server's "order" path. Null fields go as "" and a
 * null amount as 0.0.
 */
package com.mf.sdk.net

import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo

object OrderApi {

    // Success hands on the SDK order id.
    fun createOrder(orderInfo: OrderInfo, roleInfo: RoleInfo, listener: InitListener) {
        val map = hashMapOf<String, Any>(
            "orderId" to (orderInfo.orderId ?: ""),
            "amount" to (orderInfo.amount ?: 0.0),
            "goodsId" to (orderInfo.goodsId ?: ""),
            "goodsName" to (orderInfo.goodsName ?: ""),
            "currency" to (orderInfo.currency ?: ""),
            "extendParams" to (orderInfo.extendParams ?: ""),
            "payType" to (orderInfo.payType ?: "")
        )
        PurchaseVerifier.putRole(map, roleInfo)
        // The request runs on a new thread, so the listener is called off the main thread with the
        // answer's "data" string.
        PurchaseVerifier.post("order", map, listener) { it.optString("data") }
    }
}
