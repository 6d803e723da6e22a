package com.mf.sdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.mf.sdk.bean.UserInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkServer

/** Gives the game's meta-data to the SDK, as a game's manifest would. */
fun setMetaData(vararg values: Pair<String, String>) {
    val app = RuntimeEnvironment.getApplication()
    val metaData = Bundle()
    for ((key, value) in values) metaData.putString(key, value)
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
}

/** Runs the main looper until the condition holds; the SDK answers from other threads too. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** The game's side: a plain activity, and callbacks that note what the SDK reports. */
open class SdkTestBase : SDKCallBack, PayCallBack {
    val server = SdkServer()
    val events = mutableListOf<String>()
    lateinit var serverUrl: String
    lateinit var game: Activity

    @Before
    fun startGame() {
        serverUrl = server.start()
        setMetaData("serverUrl" to serverUrl)
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ManFangSDK.logout()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun initSdk() {
        ManFangSDK.init(game, "game1", this)
        awaitEvent()
    }

    /** Waits for the next callback and returns it. */
    fun awaitEvent(): String {
        waitFor("a callback") { events.isNotEmpty() }
        return events.removeAt(0)
    }

    /** The activity that the SDK started last, created as Android would. */
    fun <T : Activity> startedActivity(type: Class<T>): T {
        val intent: Intent = shadowOf(game).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    override fun initFinished(success: Boolean) { events += "initFinished $success" }
    override fun loginSuccess(userInfo: UserInfo) { events += "loginSuccess ${userInfo.uid} ${userInfo.token} ${userInfo.openType}" }
    override fun loginFailed(msg: String) { events += "loginFailed $msg" }
    override fun loginCancel() { events += "loginCancel" }
    override fun onPaySuccess(orderId: String, sdkOrderId: String, goodsId: String, extendParams: String) {
        events += "onPaySuccess $orderId $sdkOrderId $goodsId $extendParams"
    }
    override fun onPayFailed(orderId: String, sdkOrderId: String?, msg: String) { events += "onPayFailed $orderId $msg" }
    override fun onPayCancel(orderId: String, sdkOrderId: String?) { events += "onPayCancel $orderId $sdkOrderId" }
}
