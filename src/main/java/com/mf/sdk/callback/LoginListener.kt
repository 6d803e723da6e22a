/*
 * Callback contract for login: success carries no data, failure carries a message.
 */
package com.mf.sdk.callback

interface LoginListener {
    fun onSuccess()
    fun onFailure(msg: String)
}
