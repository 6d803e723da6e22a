package com.mf.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.mf.sdk.R
import com.mf.sdk.SDKCore
import com.mf.sdk.constant.LoginStatus
import com.mf.sdk.callback.LoginHolder
import com.mf.sdk.callback.LoginListener
import com.mf.sdk.dialog.WaitingDialog
import com.mf.sdk.net.PurchaseVerifier
import com.mf.sdk.thirdparty.FacebookLogin
import com.mf.sdk.thirdparty.GoogleLogin
import com.mf.sdk.thirdparty.LoginCallback
import java.util.Arrays

/**
 * Hosts the Facebook and Google sign-in entry points and turns each third-party token into a
 * server check through LoginHolder. It reports the final outcome to SDKCore and then closes
 * itself.
 */
class LoginActivity : FragmentActivity(), LoginListener,
    LoginCallback, WaitingDialog.Listener {

    /**
     * Created in onCreate and handed to LoginHolder.TokenListener when a token arrives. onDestroy
     * clears its listener.
     */
    private var loginRequester: LoginHolder? = null
    internal var waitingDialog: WaitingDialog? = null

    //三方登录
    private lateinit var fbLogin: FacebookLogin
    private lateinit var googleLogin: GoogleLogin

    override fun onAuthStarted() {}

    /**
     * Shows the waiting dialog before the server check starts. If loginRequester is null, no check
     * runs and the dialog is never dismissed here.
     */
    override fun onLoginTokenReceived(
        uid: String, userName: String,
        accessToken: String, openType: String
    ) {
        val message = getString(R.string.sdk_prompt_waiting)
        waitingDialog = WaitingDialog.newInstance()
        waitingDialog?.show(supportFragmentManager, message)

        loginRequester?.run {
            PurchaseVerifier.verify(
                openType, uid, accessToken,
                LoginHolder.TokenListener(this)
            )
        }
    }

    /**
     * Wrapping the work in runOnUiThread lets this callback be called from any thread. finish runs
     * at once, while the dialog is dismissed 800 ms later.
     */
    override fun onSuccess() {
        runOnUiThread {
            dismissWaitingDialog()
            SDKCore.onLoginStatus(LoginStatus.LOGIN_SUCCESS, "")
            finish()
        }
    }

    override fun onLoginFailed() {
        runOnUiThread {
            dismissWaitingDialog()
            SDKCore.onLoginStatus(LoginStatus.LOGIN_FAILED, "")
            finish()
        }
    }

    /**
     * Does the same as onLoginFailed, but passes the failure message through to SDKCore.
     */
    override fun onFailure(msg: String) {
        runOnUiThread {
            dismissWaitingDialog()
            SDKCore.onLoginStatus(LoginStatus.LOGIN_FAILED, msg)
            finish()
        }
    }

    /**
     * Every caller here runs inside runOnUiThread, so the Handler posts to the main looper. The
     * field is nulled after dismissal, so a second call does nothing. dismissAllowingStateLoss
     * avoids an exception if the activity's state has already been saved.
     */
    fun dismissWaitingDialog() {
        Handler().postDelayed({
            if (waitingDialog != null) {
                waitingDialog!!.dismissAllowingStateLoss()
                waitingDialog = null
            }
        }, 800L)
    }

    /**
     * Takes a View so it can be bound as a click handler. Any exception is reported through
     * FacebookLogin's callback as a failed login.
     */
    fun fbLogin(view: View) {
        Log.d(fbLogin.tag, "login")
        try {
            Log.d(fbLogin.tag, "keyHash:" + FacebookLogin.getKeyHash(this))
            val loginManager = LoginManager.getInstance()
            loginManager.setDefaultAudience(loginManager.defaultAudience)
            loginManager.setLoginBehavior(loginManager.loginBehavior)
            loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        } catch (e: Exception) {
            e.printStackTrace()
            fbLogin.callback.onLoginFailed()
        }
    }

    /**
     * Starts the Google chooser under googleLogin.requestCode, so onActivityResult can recognise
     * the reply.
     */
    fun googleLogin(view: View) {
        Log.d(googleLogin.tag, "login")
        try {
            startActivityForResult(
                Auth.GoogleSignInApi.getSignInIntent(googleLogin.googleApiClient),
                googleLogin.requestCode
            )
        } catch (e: Exception) {
            e.printStackTrace()
            googleLogin.callback.onLoginFailed()
        }
    }

    /**
     * Every result goes to Facebook's callbackManager first, and Google handles it only when the
     * request code matches. Each part has its own try, so an error in one still lets the other run
     * and super be called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(fbLogin.tag, "onActivityResult")
        try {
            fbLogin.callbackManager.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.d(googleLogin.tag, "onActivityResult")
        try {
            if (requestCode == googleLogin.requestCode) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                // A null result is dropped without any callback, and the activity stays open.
                if (result != null) {
                    Log.d(googleLogin.tag, "handleSignInResult:" + result.isSuccess)
                    try {
                        if (result.isSuccess) {
                            result.signInAccount?.let {
                                val id = it.id
                                val displayName = it.displayName
                                val idToken = it.idToken
                                // Any null id, name or token throws at the !!, and the catch below
                                // reports that as onLoginFailed. A successful result with no
                                // account reports nothing.
                                googleLogin.callback.onLoginTokenReceived(id!!, displayName!!, idToken!!, "8")
                            }
                        } else {
                            googleLogin.callback.onLoginFailed()
                            // 登录失败时退出 Google 账号
                            try {
                                Log.d(googleLogin.tag, "logout")
                                Auth.GoogleSignInApi.signOut(googleLogin.googleApiClient)
                                    .setResultCallback(ResultCallback<Status> { })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        googleLogin.callback.onLoginFailed()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super.onBackPressed finishes the activity, and then a cancel status is reported.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SDKCore.onLoginStatus(LoginStatus.LOGIN_CANCEL, "cancel")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_activity_login)
        // Touches outside the window will not close the activity without a status being reported.
        setFinishOnTouchOutside(false)

        // Both helpers are lateinit, so the click handlers and onActivityResult depend on onCreate
        // having run first.
        fbLogin = FacebookLogin(this)
        googleLogin = GoogleLogin(this, this)

        loginRequester = LoginHolder(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the holder's listener when the activity is destroyed.
        loginRequester?.listener = null
    }
}
