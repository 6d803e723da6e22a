/*
 * Checks init against the SDK server. It is accepted with a game id and refused with an empty id
 * or with no server. A submitted role is stored by the server under its uid.
 */
package com.mf.sdk

import com.mf.sdk.bean.RoleInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitTest : SdkTestBase() {

    @Test
    fun initIsAcceptedByTheServer() {
        ManFangSDK.init(game, "game1", this)
        assertEquals("initFinished true", awaitEvent())
    }

    @Test
    fun initFailsWhenTheServerRefusesOrIsGone() {
        ManFangSDK.init(game, "", this)
        assertEquals("initFinished false", awaitEvent())

        // With the server stopped no answer comes back, and init must still end in initFinished
        // false.
        server.stop()
        ManFangSDK.init(game, "game1", this)
        assertEquals("initFinished false", awaitEvent())
    }

    @Test
    fun submittedRoleReachesTheServer() {
        initSdk()
        ManFangSDK.submitRoleInfo("100000", RoleInfo(roleId = "r1", roleName = "Hero", roleLevel = "7", serverName = "S1"))
        // No callback is awaited for a role, so the test polls the server's map, which is keyed by
        // uid.
        waitFor("the role") { server.roles.containsKey("100000") }
        val role = server.roles["100000"]!!
        assertEquals("Hero", role.getString("roleName"))
        assertEquals("7", role.getString("roleLevel"))
    }
}
