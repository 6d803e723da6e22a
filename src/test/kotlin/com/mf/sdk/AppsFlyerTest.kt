/*
 * Checks that AppsFlyer events are logged only when the meta-data has a DEV_KEY, by reading the
 * log lines tagged "AppsFlyerLib" that start with "logEvent".
 */
package com.mf.sdk

import com.mf.sdk.thirdparty.AppsFlyerManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppsFlyerTest : SdkTestBase() {

    private fun loggedEvents() = ShadowLog.getLogsForTag("AppsFlyerLib").map { it.msg }.filter { it.startsWith("logEvent") }

    private fun sendEvents() {
        ManFangSDK.appsFlyerEvent("level_up", mapOf("level" to 3))
        ManFangSDK.completeTutorial(true)
    }

    @Before
    fun notYetStarted() {
        // AppsFlyerManager stays started for the process once a DEV_KEY has been seen.
        AppsFlyerManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun eventsReachAppsFlyerWithADevKey() {
        // setMetaData replaces the whole bundle, so the server URL from the base setup must be
        // given again with the key.
        setMetaData("serverUrl" to serverUrl, "DEV_KEY" to "dev-key")
        initSdk()
        sendEvents()
        // The events arrive in call order, and completeTutorial(true) shows up as
        // af_tutorial_completion with af_success=true.
        assertEquals(listOf("logEvent level_up {level=3}", "logEvent af_tutorial_completion {af_success=true}"), loggedEvents())
    }

    @Test
    fun nothingIsLoggedWithoutADevKey() {
        // The base setup's meta-data holds only serverUrl, so there is no key here.
        initSdk()
        sendEvents()
        assertEquals(listOf<String>(), loggedEvents())
    }
}
