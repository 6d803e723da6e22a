/*
 * Connects Facebook Login to the app's LoginCallback. Constructing an instance creates a
 * CallbackManager and registers a callback on the shared LoginManager. That callback reports
 * success with the user id and access token, reports an error as a failure, and only logs a
 * cancel. getKeyHash returns a Base64 SHA digest of the app's signing certificate.
 */
package com.mf.sdk.thirdparty

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.security.MessageDigest

class FacebookLogin(@JvmField val callback: LoginCallback) {

    @JvmField
    val tag = "FBLogin"
    /**
     * Stays unassigned if CallbackManager creation throws in init, and reading it then throws.
     */
    lateinit var callbackManager :CallbackManager

    /**
     * Registration runs in the constructor, so onLoginFailed may reach the callback before the
     * constructor returns.
     */
    init {
        Log.d(tag,"init")
        try {
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult?) {
                        Log.d(tag, "login successfully")
                        result?.apply {
                            val userId = accessToken.userId
                            val token = accessToken.token
                            // Passes an empty string as the second argument and the fixed value
                            // "6" as the fourth. A null result sends nothing to the callback.
                            callback.onLoginTokenReceived(userId, "", token, "6")
                        }

                    }

                    // The callback is not notified, so after a cancel the caller receives neither
                    // success nor failure.
                    override fun onCancel() {
                        Log.d(tag, "login cancel")
                    }

                    override fun onError(error: FacebookException?) {
                        Log.d(tag, "login error")
                        callback.onLoginFailed()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions thrown while registering are reported through the same onLoginFailed path
            // as login errors.
            callback.onLoginFailed()
        }

    }


    companion object {
        @JvmStatic
        fun getKeyHash(activity: Activity): String {

            // Stays "" if reading the package info throws, including the exception that !! raises
            // on a null signatures array.
            var keyHash = ""
            try {
                val info = activity.packageManager.getPackageInfo(
                    activity.packageName, PackageManager.GET_SIGNATURES
                )
                // Each pass overwrites keyHash, so with several signatures only the last one's
                // hash is returned.
                for (signature in info.signatures!!) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    // Base64.DEFAULT adds a trailing newline to the result.
                    keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return keyHash
        }
    }
}
