/*
 * Parses the SDK server's login verification answer into a uid and an optional account; fromJson
 * returns null rather than throwing when the answer cannot be read.
 */
package com.mf.sdk.bean

import org.json.JSONException
import org.json.JSONObject

/**
 * The SDK server's answer to a login verification: {"uid": ..., "account": {"uid", "userName", "token",
 * "openType", "isNewAccount"}}.
 */
class LoginSession(val uid: String, val account: Account?) {

    class Account(
        private val uid: String,
        private val userName: String,
        val token: String,
        val openType: String,
        val isNewAccount: Boolean
    ) {
        fun getUid(): String = uid

        fun getUserName(): String = userName
    }

    companion object {
        fun fromJson(json: String): LoginSession? {
            return try {
                val session = JSONObject(json)
                // A missing or non-object "account" gives a null account. A missing uid, token or
                // openType throws JSONException, which nulls the whole session. A missing userName
                // becomes "" and a missing isNewAccount becomes false.
                val account = session.optJSONObject("account")?.let {
                    Account(
                        it.getString("uid"), it.optString("userName"), it.getString("token"),
                        it.getString("openType"), it.optBoolean("isNewAccount")
                    )
                }
                LoginSession(session.getString("uid"), account)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
