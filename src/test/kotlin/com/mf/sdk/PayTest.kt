/*
 * Checks the pay flow end to end. A paid purchase is verified and consumed. An unpaid purchase, or
 * a pay backed out early, is cancelled, and a refused order fails. An unconsumed purchase left
 * from an earlier run is consumed when the next pay starts. setPayingForTest decides whether
 * purchases here go through; each test starts with it off and the SDK initialised.
 */
package com.mf.sdk

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.mf.sdk.activity.PayActivity
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.net.InitListener
import com.mf.sdk.net.OrderApi
import com.mf.sdk.thirdparty.SessionTracker
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayTest : SdkTestBase() {

    private val role = RoleInfo(roleId = "r1", roleName = "Hero", serverName = "S1")

    /**
     * The default amount is 0.99; refusedOrderFails passes 0.0, which the server refuses.
     */
    private fun order(amount: Double = 0.99) = OrderInfo().apply {
        orderId = "cp-1"
        this.amount = amount
        goodsId = "gem"
        goodsName = "Gems"
        currency = "USD"
        extendParams = "level=3"
    }

    private fun pay(order: OrderInfo): PayActivity {
        ManFangSDK.pay(game, order, role, this)
        return startedActivity(PayActivity::class.java)
    }

    /** What Google Play lists as bought and not consumed. */
    private fun unconsumed(): List<Purchase> {
        // This asks a separate BillingClient, so the SDK's own client is untouched; the callback
        // fills the list and waitFor polls until it has.
        var purchases: List<Purchase>? = null
        BillingClient.newBuilder(game).setListener { _, _ -> }.build()
            .queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, list -> purchases = list }
        waitFor("the purchases") { purchases != null }
        return purchases!!
    }

    @Before
    fun unpaid() {
        BillingClient.setPayingForTest(false)
        initSdk()
    }

    @Test
    fun paidPurchaseIsVerifiedAndConsumed() {
        BillingClient.setPayingForTest(true)
        pay(order())
        val event = awaitEvent()
        // The SDK order id the game hears must be the only order the server holds, and after
        // consumption nothing may be left unconsumed.
        assertEquals("onPaySuccess cp-1 ${server.orders.keys.single()} gem level=3", event)
        assertTrue(unconsumed().isEmpty())
    }

    @Test
    fun unpaidOrBackedOutPayIsCancelled() {
        pay(order())
        val event = awaitEvent()
        // Unpaid, the pay ends in cancel but still carries the server's order id.
        assertEquals("onPayCancel cp-1 ${server.orders.keys.single()}", event)

        // Backed out while the loading dialog waits for Google Play, before anything else has run.
        ManFangSDK.pay(game, order(), role, this)
        // Only create and start run here, so the loading dialog is still up. It is found by the
        // tag that WaitingDialog also shows as its message. Cancelling it runs
        // LoadingDialog.onCancel, which calls the activity's onPayFinished.
        val payActivity = Robolectric.buildActivity(PayActivity::class.java, shadowOf(game).nextStartedActivity).create().start().get()
        (payActivity.supportFragmentManager.findFragmentByTag("loading...") as DialogFragment).dialog!!.cancel()
        assertEquals("onPayCancel cp-1 null", awaitEvent())
        // The order already asked for still goes on to the billing stand-in, which cancels it again.
        assertTrue(awaitEvent().startsWith("onPayCancel cp-1 SDK"))
    }

    @Test
    fun refusedOrderFails() {
        pay(order(amount = 0.0))
        // SdkTestBase logs onPayFailed without its sdkOrderId, so the event is the order id
        // followed by the message.
        assertEquals("onPayFailed cp-1 create orderId failed.", awaitEvent())
    }

    @Test
    fun unconsumedPurchaseIsRecoveredWhenTheNextPayStarts() {
        // Bought before the game stopped, with nobody left to verify it.
        var sdkOrderId: String? = null
        // The order is made directly through OrderApi, so the purchase carries a real SDK order
        // id.
        OrderApi.createOrder(order(), role, object : InitListener {
            override fun onSuccess(result: String) { sdkOrderId = result }
            override fun onFailure(msg: String) {}
        })
        waitFor("the order") { sdkOrderId != null }
        BillingClient.setPayingForTest(true)
        // With no listener set, none of this setup purchase is reported to a game.
        SessionTracker.setListener(null)
        SessionTracker.querySku("gem")
        // Idling here lets querySku's answers run before launchPurchase, which needs the details
        // they store.
        shadowOf(Looper.getMainLooper()).idle()
        SessionTracker.launchPurchase(game, "gem", sdkOrderId!!)
        // The purchase is bought and left unconsumed, as if the game had stopped.
        assertEquals(1, unconsumed().size)

        val payActivity = pay(order())
        // querySku hands the unconsumed purchase on first, and the activity finishing marks that
        // it has been consumed.
        waitFor("the old purchase consumed") { payActivity.isFinishing }
        assertTrue(unconsumed().isEmpty())
        // The game still hears of the order it asked for, which never reached Google Play.
        assertEquals("onPayCancel cp-1 null", awaitEvent())
    }
}
