package com.mf.sdk.report

import android.text.TextUtils
import android.util.Log
import com.mf.sdk.thirdparty.AppsFlyerManager

private const val TAG = "DataReport"

/**
 * 上报用户信息
 *
 * @param uid      用户id
 * @param userName 游戏用户账号
 */
fun reportUserInfo(uid: String, userName: String) {

    AppsFlyerManager.trackLogin(uid, userName)
}

/**
 * 支付成功上报
 *
 * @param qkOrderNo   渠道订单号
 * @param cpOrderNo   厂商订单号
 * @param goodsId   游戏道具id
 * @param goodsName   游戏道具名称
 * @param orderAmount   订单金额
 * @param currency   交易币种类型
 */
fun reportPaySuccess(
    qkOrderNo: String,
    cpOrderNo: String,
    goodsId: String,
    goodsName: String,
    orderAmount: String,
    currency: String
) {

    // qkOrderNo, cpOrderNo and goodsId must all be non-empty. If any is empty, a warning is logged
    // and nothing is reported. goodsName, orderAmount and currency are passed on unchecked.
    if (TextUtils.isEmpty(qkOrderNo)) {
        Log.w(TAG, "paySuccessReport fail,qkOrderNo is empty")
        return
    }
    if (TextUtils.isEmpty(cpOrderNo)) {
        Log.w(TAG, "paySuccessReport fail,cpOrderNo is empty")
        return
    }
    if (TextUtils.isEmpty(goodsId)) {
        Log.w(TAG, "paySuccessReport fail,goodsId is empty")
        return
    }

    AppsFlyerManager.trackPurchase(qkOrderNo, cpOrderNo, goodsId, goodsName, orderAmount, currency)
}
