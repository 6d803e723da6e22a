/*
 * Runs one Google Play purchase for an order passed in the launching intent, then reports the
 * result through SDKCore.onPayStatus and closes. Control goes from onCreate to a SKU query, then
 * to order creation through OrderApi, then to the Play purchase flow, then to verification through
 * PurchaseHandler, and last to consumption. PayListener receives the billing callbacks, and the
 * activity itself receives the PurchaseHandler results. Order and role details are mirrored into
 * the SDK_ORDER preferences while a purchase is in flight, and they are wiped once a purchase is
 * consumed. Pending purchases take a parallel path tracked in historyPurchase.
 */
package com.mf.sdk.activity

import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.Purchase
import com.mf.sdk.R
import com.mf.sdk.SDKCore
import com.mf.sdk.constant.PayStatus
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback.PurchaseHandler
import com.mf.sdk.callback.PurchaseListener
import com.mf.sdk.dialog.LoadingDialog
import com.mf.sdk.net.OrderApi
import com.mf.sdk.report.reportPaySuccess
import com.mf.sdk.thirdparty.BillingListener
import com.mf.sdk.thirdparty.SessionTracker
import org.json.JSONObject

/**
 * Acts as the PurchaseListener that PurchaseHandler(this) is built with, and as the LoadingDialog
 * callback.
 */
class PayActivity : FragmentActivity(), PurchaseListener , LoadingDialog.Callback{
    /**
     * Assigned in onCreate from the intent, with sdkOrderId filled in by onSuccess. It is the
     * order passed to every SDKCore.onPayStatus call except the one for invalid input.
     */
    private lateinit var orderInfo: OrderInfo
    private lateinit var roleInfo: RoleInfo
    private var isLoading = false
    private val tag = "PayActivity"
    // Stays true until the Google Play purchase has been launched; afterwards closing counts as a failure
    private var cancelable = true
    /**
     * Created in onCreate with this activity as its listener. That listener is cleared in
     * onDestroy.
     */
    private var presenter: PurchaseHandler? = null
    private var loadingDialog: LoadingDialog? = null
    private lateinit var orderPrefs: SharedPreferences
    /**
     * Holds a pending purchase from onPendingPurchase until onHistoryPurchased consumes it. It is
     * reset after the history consume succeeds.
     */
    private var historyPurchase: Purchase? = null
    /**
     * Holds the purchase from onPaySuccessful until onPurchased consumes it. It is reset after the
     * current consume succeeds.
     */
    private var currentPurchase: Purchase? = null

    /**
     * Dismisses the loading dialog only when it is showing, reports PAY_CANCEL and closes. Unlike
     * dismissLoading, it keeps the loadingDialog reference.
     */
    private fun cancelPayment() {
        loadingDialog?.apply {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dismissAllowingStateLoss()
                }
            }
        }
        SDKCore.onPayStatus(PayStatus.PAY_CANCEL, orderInfo, "pay cancel")
        finish()
    }

    /**
     * Does the same teardown as cancelPayment but reports PAY_FAILED with msg. It reads orderInfo,
     * so it must not run before onCreate has assigned it.
     */
    private fun failPayment(msg: String) {
        //支付失败
        loadingDialog?.apply {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dismissAllowingStateLoss()
                }
            }
        }
        SDKCore.onPayStatus(PayStatus.PAY_FAILED, orderInfo, msg)
        finish()
    }

    /**
     * Closes without reporting any status. Callers report success or cancel themselves first.
     */
    private fun dismissAndFinish() {
        loadingDialog?.apply {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dismissAllowingStateLoss()
                }
            }
        }
        finish()
    }

    private fun showToast(msg: String) {
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Dismisses without checking the dialog state and drops the reference, so the next showLoading
     * builds a new dialog.
     */
    fun dismissLoading() {
        loadingDialog?.apply {
            //干掉旧的loading
            dismissAllowingStateLoss()
            loadingDialog = null
        }
    }

    /**
     * The info string becomes the fragment tag of the dialog.
     */
    fun showLoading(info: String) {
        loadingDialog = LoadingDialog.newInstance()
        if (loadingDialog != null) {
            loadingDialog!!.show(supportFragmentManager, info)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_activity_pay)
        isLoading = false
        presenter = PurchaseHandler(this)
        showLoading("loading...")
        Log.d(tag, "checkData")
        var isValid = false
        // Both extras must be present, otherwise isValid stays false.
        val extraOrderInfo: OrderInfo? = intent.getParcelableExtra("orderInfo")
        val extraRoleInfo: RoleInfo? = intent.getParcelableExtra("roleInfo")
        if (extraOrderInfo != null && extraRoleInfo != null) {
            orderInfo = extraOrderInfo
            roleInfo = extraRoleInfo
            isValid = true
        }
        if (isValid) {
            cancelable = true
            orderInfo.payType = "30"
            // The listener is registered before querySku so the query result reaches PayListener.
            // A null goodsId throws here.
            SessionTracker.setListener(PayListener(this))
            SessionTracker.querySku(orderInfo.goodsId!!)
        } else {
            // orderInfo is still unassigned on this branch, so failPayment cannot be used and an
            // empty OrderInfo is reported instead.
            SDKCore.onPayStatus(PayStatus.PAY_FAILED, OrderInfo(), "orderInfo or roleInfo is null")
            dismissLoading()
            finish()
        }
    }


    /**
     * Receives the server order id and posts the work to the UI thread, because it touches the
     * dialog and starts the Play flow.
     */
    override fun onSuccess(sdkOrderId: String) {
        runOnUiThread {
            try {
                orderInfo.sdkOrderId = sdkOrderId
                dismissLoading()
                saveOrderToPrefs(sdkOrderId)
                SessionTracker.launchPurchase(this@PayActivity, orderInfo.goodsId!!, sdkOrderId)
                // cancelable flips only after launchPurchase returns. If anything above throws,
                // the catch reports failure while cancelable is still true.
                cancelable = false
            } catch (e: Exception) {
                e.printStackTrace()
                failPayment("create orderId exception")
            }
        }
    }

    override fun onFailure(msg: String) {

        runOnUiThread {
            Log.e(tag, "MSG_PAYMENT error_data:$msg")
            failPayment("create orderId failed.")
        }
    }

    override fun onPurchased(data: String) {
        // Success is detected by substring, so any message containing AsyRequestSuccess passes.
        // Data that is not JSON, or that lacks message, throws JSONException out of this method.
        val returnCode = JSONObject(data).getString("message")
        if (returnCode.contains("AsyRequestSuccess")) {
            currentPurchase?.let {
                SessionTracker.consumePurchase(it, false)
            }
        } else {
            failPayment("verify current google play order failed. $data")
        }
    }

    override fun onHistoryPurchased(data: String) {
        val returnCode = JSONObject(data).getString("message")
        if (returnCode.contains("AsyRequestSuccess")) {
            historyPurchase?.let {
                SessionTracker.consumePurchase(it, true)
            }
        } else {
            failPayment("verify history google play order failed. $data")
        }
    }

    /**
     * Before the Play flow is launched this reports a cancel. After launch it reports a failure
     * with an empty message.
     */
    override fun onPayFinished() {
        if (cancelable) {
            cancelPayment()
        } else {
            failPayment("")
        }
    }

    /**
     * Shows the message to the user as well as reporting it.
     */
    override fun onPayFailure(msg: String) {
        showToast(msg)
        failPayment("verify current google play order failed. $msg")
    }

    /**
     * Holds a strong reference to the activity. It is registered with SessionTracker in onCreate
     * and removed in onDestroy.
     */
    class PayListener(private val activity: PayActivity) : BillingListener {
        override fun onSetupFailed(message: String) {
            Log.e(activity.tag, "google play setup failed:$message")
            activity.showToast(message)
            activity.failPayment("google play setup failed:$message")
        }

        override fun onQueryFailed(message: String) {
            Log.d(activity.tag, "onQueryFailed $message")
            activity.showToast(message)
            activity.failPayment("google play query failed. msg:$message")
        }

        override fun onPayFailed(message: String) {
            Log.d(activity.tag, "onPayFailed $message")
            activity.failPayment("google play pay failed. msg:$message")
        }

        /**
         * Keeps the purchase for the consume step and rewrites the saved order with orderNum as
         * SDK_ORDER_ID when it is non-empty. It then submits the purchase JSON with the history
         * flag false, the same flag that onPurchased passes on to consumePurchase.
         */
        override fun onPaySuccessful(purchase: Purchase, orderNum: String) {

            Log.d(activity.tag, "onPaySuccessful")
            activity.currentPurchase = purchase
            activity.saveOrderToPrefs(orderNum)
            activity.showLoading("loading...")
            activity.presenter?.submitPurchase(purchase.originalJson, "SIGNATURE-V3", orderNum, false)
        }

        override fun onPendingPurchase(purchase: Purchase) {
            Log.i(activity.tag, "onPendingPurchase")
            activity.historyPurchase = purchase
            try {
                Log.d(activity.tag, "onPendingPurchase verify")
                activity.presenter?.submitPurchase(
                    purchase.originalJson,
                    "SIGNATURE-V3",
                    purchase.accountIdentifiers!!.obfuscatedProfileId!!,
                    true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        /**
         * An order is requested only after the SKU query succeeds, through a callback wrapping the
         * presenter built in onCreate. If presenter is null, no order is requested.
         */
        override fun onQuerySkuSuccessful() {
            Log.d(activity.tag, "query sku Successful ")
            activity.presenter?.let {
                OrderApi.createOrder(
                    activity.orderInfo,
                    activity.roleInfo,
                    PurchaseHandler.CreateOrderCallback(it)
                )
            }
        }

        override fun onConsumeCancelled() {
            activity.cancelPayment()
        }

        override fun onConsumeCurrentSuccessful() {
            Log.d(activity.tag, "onConsumeCurrentSuccessful")
            // Clearing comes before the report, so the saved order is already gone when
            // PAY_SUCCESS is signalled.
            activity.clearOrderPrefs()
            // The try covers the non-null assertions on each order field. A failed report does not
            // stop PAY_SUCCESS from being sent.
            try {
                reportPaySuccess(
                    activity.orderInfo.sdkOrderId!!,
                    activity.orderInfo.orderId!!,
                    activity.orderInfo.goodsId!!,
                    activity.orderInfo.goodsName!!,
                    activity.orderInfo.amount!!.toString(),
                    activity.orderInfo.currency!!
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            SDKCore.onPayStatus(PayStatus.PAY_SUCCESS, activity.orderInfo, "success")
            activity.currentPurchase = null
            activity.dismissAndFinish()
        }

        override fun onConsumeHistorySuccessful() {
            Log.d(activity.tag, "onConsumeHistorySuccessful")
            // Clears the whole SDK_ORDER file, including any record saved for the current order.
            activity.clearOrderPrefs()
            activity.historyPurchase = null
            // The current order never reached Google Play, so closing now counts as a cancel.
            SDKCore.onPayStatus(PayStatus.PAY_CANCEL, activity.orderInfo, "earlier purchase recovered")
            activity.dismissAndFinish()
        }

        override fun onConsumeHistoryFailed(message: String) {
            Log.e(activity.tag, "onConsumeHistoryFailed")
            activity.failPayment("consume failed:$message")
        }

    }

    /**
     * Overwrites the SDK_ORDER record with the current order and role. apply() updates memory at
     * once and writes to disk in the background. A null or empty sdkOrderId leaves any earlier
     * SDK_ORDER_ID in place. AMOUNT is built by string concatenation, so an amount of 100 is
     * stored as "100" and a null amount as "null".
     */
    private fun saveOrderToPrefs(
        sdkOrderId: String?,
    ) {
        // This is the only place the orderPrefs field is assigned.
        orderPrefs = getSharedPreferences("SDK_ORDER", MODE_PRIVATE)
        val editor = orderPrefs.edit()
        if (!TextUtils.isEmpty(sdkOrderId)) {
            editor.putString("SDK_ORDER_ID", sdkOrderId)
        }
        editor.putString("SKU", orderInfo.goodsId)
        editor.putString("AMOUNT", "" + orderInfo.amount)
        editor.putString("CP_ORDER_ID", orderInfo.orderId)
        editor.putString("ORDER_SUBJECCT", orderInfo.goodsName)
        editor.putString("CURRENCY", orderInfo.currency)
        editor.putString("EXTRAS_PARAMS", orderInfo.extendParams)
        editor.putString("ROLE_ID", roleInfo.roleId)
        editor.putString("ROLE_NAME", roleInfo.roleName)
        editor.putString("ROLE_LEVEL", roleInfo.roleLevel)
        editor.putString("ERVER_ID", roleInfo.serverId)
        editor.putString("ERVER_NAME", roleInfo.serverName)
        editor.apply()
    }

    /**
     * Removes every key in SDK_ORDER, not only the keys saveOrderToPrefs writes.
     */
    private fun clearOrderPrefs() {
        val orderPrefs = getSharedPreferences("SDK_ORDER", MODE_PRIVATE)
        orderPrefs.edit().clear().apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching both listeners keeps later presenter and billing callbacks from reaching this
        // destroyed activity through them.
        presenter?.apply { listener = null }
        SessionTracker.setListener(null)
    }

}
