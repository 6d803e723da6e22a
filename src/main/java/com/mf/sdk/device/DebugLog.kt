package com.mf.sdk.device

import android.util.Log
import com.mf.sdk.SDKCore

/**
 * @Description: info-level log that is only printed while debug logging is enabled
 */
internal object DebugLog {
    val logger = Printer

    object Printer {
        fun log(tag: String, msg: String) {
            if (SDKCore.isDebugLogEnabled()) {
                Log.i(tag, msg)
            }
        }
    }
}
