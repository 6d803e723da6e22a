/*
 * Presses LoginActivity's provider buttons, feeds back each provider's result and checks what the
 * game's SDKCallBack hears. A server-verified login reports the account the server made. An empty
 * token or a cancelled Google sign-in fails, and back cancels. A second login is answered from the
 * kept session until logout.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.mf.sdk.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : SdkTestBase() {

    /** Opens the login screen, presses a provider's button and answers as the provider. */
    private fun signIn(button: Int, resultCode: Int, answer: Intent?): LoginActivity {
        ManFangSDK.login(game)
        // Buttons are indexed among the children of the first view under the content root: 0 is
        // Facebook and 1 is Google, as the helpers below use them.
        val login = startedActivity(LoginActivity::class.java)
        (login.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(button).performClick()
        // The click starts the provider's sign-in for a result; answering that same intent
        // delivers resultCode and answer back to LoginActivity.
        val request = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(request.intent, resultCode, answer)
        return login
    }

    private fun facebook(userId: String, token: String) = signIn(
        0, Activity.RESULT_OK,
        Intent().putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_TOKEN, token)
    )

    /** The game hears of the account that the server made for this provider's user. */
    private fun assertLoggedInAs(openType: String, providerUid: String) {
        val event = awaitEvent()
        // The server keys accounts by openType and provider uid, for example "6:fb-1". The game
        // must get that account's SDK uid and token, not the provider's.
        val account = server.accounts["$openType:$providerUid"]!!
        assertEquals("loginSuccess ${account.getString("uid")} ${account.getString("token")} $openType", event)
    }

    @Test
    fun facebookLoginIsVerifiedByTheServer() {
        initSdk()
        facebook("fb-1", "fb-token")
        assertLoggedInAs("6", "fb-1")
    }

    @Test
    fun googleLoginIsVerifiedByTheServer() {
        initSdk()
        // Google's answer carries the id, display name and id token, and openType "8" is expected
        // for it.
        signIn(
            1, Activity.RESULT_OK, Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-1")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "g-token")
        )
        assertLoggedInAs("8", "g-1")
    }

    @Test
    fun refusedOrUngrantedSignInFails() {
        initSdk()
        facebook("fb-2", "")
        // An empty Facebook token fails with a message. A cancelled Google result fails with an
        // empty message, hence the trailing space in the next check.
        assertEquals("loginFailed token is empty", awaitEvent())

        signIn(1, Activity.RESULT_CANCELED, null)
        assertEquals("loginFailed ", awaitEvent())
    }

    @Test
    fun backCancelsTheLogin() {
        initSdk()
        ManFangSDK.login(game)
        val login = startedActivity(LoginActivity::class.java)
        // Back must both report loginCancel and finish the screen.
        login.onBackPressed()
        assertEquals("loginCancel", awaitEvent())
        assertTrue(login.isFinishing)
    }

    @Test
    fun secondLoginSkipsTheScreenUntilLogout() {
        initSdk()
        facebook("fb-3", "fb-token")
        val first = awaitEvent()
        // Clearing the queue lets the assertNull below see only what the second login starts.
        shadowOf(game).clearNextStartedActivities()

        ManFangSDK.login(game)
        // The second login replays the same uid, token and openType without opening the screen.
        assertEquals(first, awaitEvent())
        assertNull(shadowOf(game).nextStartedActivity)

        ManFangSDK.logout()
        ManFangSDK.login(game)
        // After logout the login screen opens again.
        assertEquals(LoginActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }
}
