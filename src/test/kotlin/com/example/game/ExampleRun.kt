/*
 * Plays one full run of the example game. The SDK server starts and its address goes into the
 * meta-data, with a DEV_KEY so that AppsFlyer events are logged. The game inits and logs in
 * through the Facebook button as a made-up user, then pays. The run waits for the game to finish,
 * then prints the AppsFlyer log lines and the role the server received.
 */
package com.example.game

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.facebook.login.LoginManager
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.activity.PayActivity
import com.mf.sdk.setMetaData
import com.mf.sdk.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkserver.SdkServer

/**
 * Runs the example game under Robolectric with the stand-in SDK server, playing Android (the SDK's screens)
 * and Facebook (a made-up user): mvn -B -q test -Dtest=ExampleRun. The plain test command skips it.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    /**
     * Peeks so the game's started intent stays queued until an activity has been started. It then
     * takes that intent and fully sets up the activity; the type's name only labels the wait.
     */
    private fun <T : Activity> open(game: Activity, type: Class<T>): T {
        waitFor(type.simpleName) { shadowOf(game).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(type, shadowOf(game).nextStartedActivity).setup().get()
    }

    @Test
    fun run() {
        val server = SdkServer()
        setMetaData("serverUrl" to server.start(), "DEV_KEY" to "example-dev-key")
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        game.start()

        val login = open(game, LoginActivity::class.java)
        (login.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        val answer = Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-user-42").putExtra(LoginManager.EXTRA_TOKEN, "fb-token-42")
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)

        open(game, PayActivity::class.java)
        // Every pay callback ends in GameActivity.quit, which finishes the game; on any other
        // outcome this wait times out after ten seconds.
        waitFor("the game to end") { game.isFinishing }
        server.stop()
        for (log in ShadowLog.getLogsForTag("AppsFlyerLib")) println("AppsFlyer: ${log.msg}")
        // single() throws unless exactly one role reached the server.
        val role = server.roles.values.single()
        println("role on the SDK server: ${role["roleName"]} on ${role["serverName"]}, uid ${role["uid"]}")
    }
}
