/*
 * Builds a GoogleApiClient for Google Sign-In with default options once, at construction, and
 * keeps it with the LoginCallback, a log tag and request code 9001 as fields visible to Java.
 */
package com.mf.sdk.thirdparty

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient

class GoogleLogin(activity: FragmentActivity, @JvmField val callback: LoginCallback) {

    @JvmField
    val tag = "GoogleLogin"
    @JvmField
    val requestCode = 9001
    val googleApiClient: GoogleApiClient

    init {
        Log.d(tag, "init")
        googleApiClient = GoogleApiClient.Builder(activity)
            .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN)
            .build()
    }
}
