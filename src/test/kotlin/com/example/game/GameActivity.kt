/*
 * Acts as the game: it inits the SDK as its own SDKCallBack and logs in once init succeeds. After
 * login it submits a role, sends two AppsFlyer events and pays for one product with itself as
 * PayCallBack. Every pay outcome logs out and finishes the activity, which is what ExampleRun
 * waits for.
 */
package com.example.game

import android.app.Activity
import com.mf.sdk.ManFangSDK
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.bean.UserInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack

/** The README's example: a game's activity that uses the SDK and prints every callback it gives. */
class GameActivity : Activity(), SDKCallBack, PayCallBack {

    fun start() {
        ManFangSDK.init(this, "example-game", this)
    }

    override fun initFinished(success: Boolean) {
        println("initFinished $success")
        // Init answers from the SDK's network thread.
        if (success) runOnUiThread { ManFangSDK.login(this) }
    }

    override fun loginSuccess(userInfo: UserInfo) {
        println("loginSuccess uid=${userInfo.uid} token=${userInfo.token} openType=${userInfo.openType}")
        // Only five role fields are set; the other three stay null.
        val role = RoleInfo(roleId = "r1", roleName = "Hero", roleLevel = "1", serverId = "s1", serverName = "Server 1")
        ManFangSDK.submitRoleInfo(userInfo.uid, role)
        ManFangSDK.appsFlyerEvent("level_up", mapOf("level" to 2))
        ManFangSDK.completeTutorial(true)
        // Only the game's own order fields are set; sdkOrderId and payType stay null here.
        val order = OrderInfo().apply {
            orderId = "game-order-1"
            amount = 0.99
            goodsId = "gems_100"
            goodsName = "100 gems"
            currency = "USD"
            extendParams = "role=r1"
        }
        // The role given with the order is the same one submitted above.
        ManFangSDK.pay(this, order, role, this)
    }

    /**
     * A login failure or cancel only prints, so the game stays open and ExampleRun's wait for it
     * to finish would time out.
     */
    override fun loginFailed(msg: String) = println("loginFailed $msg")

    override fun loginCancel() = println("loginCancel")

    override fun onPaySuccess(orderId: String, sdkOrderId: String, goodsId: String, extendParams: String) {
        println("onPaySuccess orderId=$orderId sdkOrderId=$sdkOrderId goodsId=$goodsId extendParams=$extendParams")
        quit()
    }

    override fun onPayFailed(orderId: String, sdkOrderId: String?, msg: String) {
        println("onPayFailed orderId=$orderId sdkOrderId=$sdkOrderId msg=$msg")
        quit()
    }

    override fun onPayCancel(orderId: String, sdkOrderId: String?) {
        println("onPayCancel orderId=$orderId sdkOrderId=$sdkOrderId")
        quit()
    }

    /**
     * Logging out before finishing means a later login shows the login screen again instead of
     * reusing this session, as LoginTest expects.
     */
    private fun quit() {
        ManFangSDK.logout()
        println("logged out")
        finish()
    }
}
