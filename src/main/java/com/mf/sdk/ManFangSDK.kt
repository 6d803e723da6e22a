/*
 * Public entry point the game calls: it checks the arguments and hands the work to SDKCore, with
 * analytics events sent through AppsFlyerManager. init must run first, because it sets the
 * activity, productInfo and sdkCallBack fields in SDKCore that later calls read. Bad or null
 * arguments make a call return with at most a log line, so the game gets no callback in those
 * cases. Most lifecycle hooks forward to the matching SDKCore method.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.ProductInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack
import com.mf.sdk.net.PurchaseVerifier
import com.mf.sdk.thirdparty.AppsFlyerManager
import com.mf.sdk.device.DeviceInfo.DeviceUtils

object ManFangSDK {

  const val TAG = "SampleSDK"

  fun appsFlyerEvent(eventName: String, params: Map<String, Any>) {
    AppsFlyerManager.trackEvent(eventName, params)
  }

  fun completeTutorial(success: Boolean) {
    AppsFlyerManager.trackTutorialCompletion(success)
  }

  fun init(
    activity: Activity?,
    productCode: String?,
    sdkCallBack: SDKCallBack?
  ) {
    // Any null argument returns before SDKCore is touched, so its lateinit fields stay unset and
    // later code that reads sdkCallBack or productInfo throws
    // UninitializedPropertyAccessException.
    if (activity == null) return
    if (productCode == null) return
    if (sdkCallBack == null) return
    SDKCore.activity = activity
    SDKCore.productInfo = ProductInfo(productCode)
    SDKCore.sdkCallBack = sdkCallBack
    // Runs after productInfo is created, because channelCode is stored on that new object; the
    // value comes from the manifest meta-data key "channelId".
    SDKCore.productInfo.channelCode = DeviceUtils.getMetaDataString(activity, "channelId")
    // Manifest meta-data may switch on debug logging unless it is already on
    if(!SDKCore.isDebugLogEnabled()){
      SDKCore.debugLogEnabled = DeviceUtils.getMetaDataBoolean(activity, "showDebugLog")
    }
    // The listener is set before initSdk starts PurchaseVerifier, so the init result can reach
    // sdkCallBack.initFinished through InitResultListener.
    PurchaseVerifier.setInitListener(SDKCore.InitResultListener())
    SDKCore.initSdk()
  }

  fun showDebugLog() {
    SDKCore.enableDebugLog()
  }

  fun submitRoleInfo(uid:String?,
                     roleInfo: RoleInfo?) {
    // uid must be non-empty, and roleId, roleName and serverName must be non-null; the other role
    // fields are optional and go to AppsFlyerManager as "" when null, so the !! calls below rest
    // on this check.
    if (roleInfo == null || roleInfo.roleId == null || roleInfo.roleName == null || roleInfo.serverName == null
      || TextUtils.isEmpty(uid)
    ) {
      Log.d(TAG, "uid、roleId、roleName、serverName must need")
      return
    }
    SDKCore.submitRoleInfo(uid!!,roleInfo)
    AppsFlyerManager.trackRoleInfo(
      roleId = roleInfo.roleId!!,
      roleName = roleInfo.roleName!!,
      roleLevel = roleInfo.roleLevel ?: "",
      roleServerId = roleInfo.serverId ?: "",
      roleServerName = roleInfo.serverName ?: "",
      roleBalance = roleInfo.roleBalance ?: "",
      roleVipLevel = roleInfo.vipLevel ?: "",
      rolePartyName = roleInfo.partyName ?: ""
    )
  }

  fun login(activity: Activity?) {
    if (activity == null) {
      return
    }

    SDKCore.login(activity)
  }

  /**
   * Drops the session and any pending PayCallBack, so a pay result that arrives later is not
   * delivered.
   */
  fun logout() {
    SDKCore.clearSession()
  }

  fun pay(
    activity: Activity?,
    orderInfo: OrderInfo,
    roleInfo: RoleInfo?,
    payCallBack: PayCallBack?
  ) {
    // A null activity, payCallBack or roleInfo returns without logging or any callback.
    if (activity == null) {
      return
    }
    if (payCallBack == null) {
      return
    }
    if (roleInfo == null) {
      return
    }
    // The order needs orderId, amount, goodsId, goodsName and currency, and any null one stops the
    // payment after an error log.
    val checkFailed = orderInfo.orderId == null
        || orderInfo.amount == null
        || orderInfo.goodsId == null
        || orderInfo.goodsName == null
        || orderInfo.goodsName == null
        || orderInfo.currency == null
    if (checkFailed) {
      Log.e(TAG, "orderInfo params error")
      return
    }
    SDKCore.pay(activity, orderInfo, roleInfo, payCallBack)
  }

  fun onCreate(activity: Activity) {
    SDKCore.onCreate(activity)
  }

  fun onStart(activity: Activity) {
    SDKCore.onStart(activity)
  }

  fun onResume(activity: Activity) {
    SDKCore.onResume(activity)
  }

  fun onPause(activity: Activity) {
    SDKCore.onPause(activity)
  }

  fun onStop(activity: Activity) {
    SDKCore.onStop(activity)
  }

  fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // requestCode is not passed on; SDKCore receives only the permissions and their results.
    SDKCore.onPermissionsResult(permissions, grantResults)
  }

  fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
  }

  fun onDestroy(activity: Activity) {
    SDKCore.onDestroy(activity)
  }
}
