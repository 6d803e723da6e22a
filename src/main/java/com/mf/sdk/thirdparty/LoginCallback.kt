package com.mf.sdk.thirdparty

/**
 * What FacebookLogin, GoogleLogin and LoginActivity's click handlers report to LoginActivity.
 */
interface LoginCallback {
    fun onAuthStarted()
    fun onLoginTokenReceived(uid: String, userName: String, accessToken: String, openType: String)
    fun onLoginFailed()
}
