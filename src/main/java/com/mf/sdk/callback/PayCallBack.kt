package com.mf.sdk.callback

/**
 * Implemented by the game and given to ManFangSDK.pay.
 */
interface PayCallBack {
    fun onPaySuccess(orderId: String, sdkOrderId: String, goodsId: String, extendParams: String)
    fun onPayFailed(orderId: String, sdkOrderId: String?, msg: String)
    fun onPayCancel(orderId: String, sdkOrderId: String?)
}
