package com.mf.sdk.callback

import com.mf.sdk.bean.UserInfo

/**
 * Implemented by the game and given to ManFangSDK.init.
 */
interface SDKCallBack {
    fun initFinished(success: Boolean)
    fun loginSuccess(userInfo: UserInfo)
    fun loginFailed(msg: String)
    fun loginCancel()
}
