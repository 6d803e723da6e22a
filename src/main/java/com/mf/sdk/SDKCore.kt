/*
 * Holds the state shared across the SDK: the host activity, product info, the game's callback, the
 * login session and the pending PayCallBack. login either reuses an existing session and reports
 * success at once, or opens LoginActivity. pay stores its callback and opens PayActivity with the
 * order and role as extras. Results come back through onLoginStatus and onPayStatus, which turn
 * status values into the game's callbacks and into analytics calls. The lateinit fields must be
 * set by ManFangSDK.init before initSdk, getAppContext or any callback runs.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.activity.PayActivity
import com.mf.sdk.bean.LoginSession
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.ProductInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.bean.UserInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack
import com.mf.sdk.net.InitListener
import com.mf.sdk.net.PurchaseVerifier
import com.mf.sdk.report.reportUserInfo
import com.mf.sdk.constant.LoginStatus
import com.mf.sdk.constant.PayStatus
import com.mf.sdk.thirdparty.AppsFlyerManager
import com.mf.sdk.thirdparty.SessionTracker
import com.mf.sdk.device.DeviceInfo.DeviceUtils

internal object SDKCore {

  internal var debugLogEnabled = false
  /**
   * Set through setSession and cleared by clearSession; login and onLoginStatus read its account.
   */
  private var session: LoginSession? = null
  /**
   * Only one payment is tracked: each pay call replaces this, so the result of an earlier order
   * reaches the newer callback.
   */
  private var payCallBack: PayCallBack?= null

  /**
   * Reassigned by init, by each login that opens LoginActivity and by each pay, so it always holds
   * the most recent of these activities.
   */
  internal lateinit var activity: Activity

  fun getSDKCallBack(): SDKCallBack {
    return sdkCallBack
  }

  fun getProductInfo(): ProductInfo {
    return productInfo
  }

  internal lateinit var productInfo: ProductInfo
  internal lateinit var sdkCallBack: SDKCallBack

  fun isDebugLogEnabled(): Boolean {
    return debugLogEnabled
  }

  fun getSession():LoginSession?{
    return session
  }


  fun setSession(session: LoginSession?) {
    this.session = session
  }


  fun onCreate(activity: Activity) {
  }

  fun onStart(activity: Activity) {
  }

  fun onResume(activity: Activity) {
  }

  fun onPause(activity: Activity) {
  }

  fun onStop(activity: Activity) {
  }

  fun onDestroy(activity: Activity) {
  }

  fun clearSession() {
    session = null
    payCallBack = null
  }
  fun enableDebugLog() {
    this.debugLogEnabled = true
  }

  fun login(activity: Activity) {
    // A session that already has an account skips the login screen and calls loginSuccess at once,
    // without the registration tracking or SessionTracker.startSession that onLoginStatus
    // performs.
    if (getSession() != null && getSession()?.account != null) {
      val account = getSession()?.account
      val uid = account!!.getUid()
      val userName = account.getUserName()
      reportUserInfo(uid, userName)
      sdkCallBack.loginSuccess(UserInfo(uid = uid, token = account.token, openType = account.openType))

      return
    } else {
      SDKCore.activity = activity
      activity.startActivity(
        Intent(
          activity,
          LoginActivity::class.java
        )
      )
    }
  }

  fun pay(
    activity: Activity,
    orderInfo: OrderInfo,
    roleInfo: RoleInfo,
    payCallBack: PayCallBack
  ) {
    SDKCore.activity = activity
    this.payCallBack = payCallBack
    val intent = Intent(activity, PayActivity::class.java)
    // Both objects travel as Intent extras, so their types must be Parcelable or Serializable for
    // putExtra to accept them.
    intent.putExtra("orderInfo",orderInfo)
    intent.putExtra("roleInfo",roleInfo)
    activity.startActivity(intent )
  }
  fun submitRoleInfo(uid: String, roleInfo: RoleInfo) {
    PurchaseVerifier.submitRoleInfo(uid,roleInfo)
  }
  fun onLoginStatus(status: LoginStatus, msg: String) {
    when (status) {
      LoginStatus.LOGIN_CANCEL -> {
        sdkCallBack.loginCancel()
      }
      LoginStatus.LOGIN_FAILED -> {
        sdkCallBack.loginFailed(msg)
      }
      LoginStatus.LOGIN_SUCCESS -> {
        // A success status with no account in the session is reported to the game as
        // loginFailed("login fail").
        var account = getSession()?.account
        if(account!=null){
          val uid = account.getUid()
          val userName = account.getUserName()
          // Only new accounts are tracked as registrations, but every successful login starts a
          // SessionTracker session.
          if (account.isNewAccount) {
            AppsFlyerManager.trackRegistration(uid, userName)
          }
          reportUserInfo(uid, userName)
          SessionTracker.startSession()
          sdkCallBack.loginSuccess(UserInfo(uid = uid, token = account.token, openType = account.openType))
        }else{
          sdkCallBack.loginFailed("login fail")

        }
      }
      else -> {
      }
    }
  }


  // Falls back to a hash of the current time when the session has no uid
  fun getOrCreateUid(): String {
    // A null or empty session uid falls through to the hash, which is not stored, so each such
    // call returns a different value as the millisecond time changes.
    if (session != null && !TextUtils.isEmpty(session?.uid)) {
      return session?.uid!!
    }

    return DeviceUtils.md5(System.currentTimeMillis().toString())
  }

  /**
   * If no pay is pending, or clearSession ran, payCallBack is null and the result is dropped; a
   * null orderId is passed as "".
   */
  fun onPayStatus(status: PayStatus, orderInfo: OrderInfo, msg: String) {
    when (status) {
      PayStatus.PAY_CANCEL -> {
        payCallBack?.onPayCancel(orderInfo.orderId?:"",orderInfo.sdkOrderId)
      }
      PayStatus.PAY_FAILED -> {
        payCallBack?.onPayFailed(orderInfo.orderId?:"",orderInfo.sdkOrderId,msg)
      }
      PayStatus.PAY_SUCCESS -> {
        payCallBack?.onPaySuccess(orderInfo.orderId?:"",orderInfo.sdkOrderId!!,orderInfo.goodsId!!,orderInfo.extendParams?:"")
      }
      else -> {
      }
    }
  }

  // Passes the init result on to the game's callback
  class InitResultListener : InitListener {

    /**
     * The result string is ignored and only the success flag reaches the game.
     */
    override fun onSuccess(result: String) {
      sdkCallBack.initFinished(true)
    }

    override fun onFailure(msg: String) {
      sdkCallBack.initFinished(false)
    }
  }

  fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
  }

   fun getAppContext(): Context {
    return activity.applicationContext
  }

  /**
   * Reads the lateinit activity, so it must run after ManFangSDK.init assigns it.
   */
  fun initSdk() {
      AppsFlyerManager.init(activity)
      PurchaseVerifier.init()
  }


}
