/*
 * Turns a login network result into LoginListener callbacks: TokenListener parses the reply into a
 * LoginSession, stores it in SDKCore, then tells whatever listener its LoginHolder holds at that
 * moment.
 */
package com.mf.sdk.callback

import com.mf.sdk.SDKCore
import com.mf.sdk.bean.LoginSession
import com.mf.sdk.net.InitListener

class LoginHolder(var listener: LoginListener?) {

    class TokenListener(private val holder: LoginHolder) : InitListener {
        override fun onSuccess(result: String) {
            // With no listener the reply is not even parsed, so no session is stored either.
            if (holder.listener == null) return
            val user = LoginSession.fromJson(result)
            if (user != null) {
                SDKCore.setSession(user)
                holder.listener?.onSuccess()
            } else {
                holder.listener?.onFailure("user token is null")
            }
        }

        override fun onFailure(msg: String) {
            if (holder.listener == null) return
            holder.listener?.onFailure(msg)
        }
    }

}
