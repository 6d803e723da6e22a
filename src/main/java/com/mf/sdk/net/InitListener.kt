package com.mf.sdk.net

/**
 * The result of a request to the SDK server, called from the thread that made the request.
 */
interface InitListener {
    fun onSuccess(result: String)
    fun onFailure(msg: String)
}
