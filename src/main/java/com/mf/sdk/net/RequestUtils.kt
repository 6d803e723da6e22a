/*
 * Wraps request fields into a signed, Base64-encoded envelope: buildRequest adds device, product
 * and client fields to the caller's map, serialises every entry as JSON, signs the map, and
 * returns only the version tag, the encoded JSON and the signature.
 */
package com.mf.sdk.net

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.mf.sdk.SDKCore
import com.mf.sdk.device.DebugLog
import com.mf.sdk.device.DeviceInfo
import org.json.JSONObject
import java.util.Locale

class RequestUtils {

    companion object {
        /**
         * Mutates the passed map: added keys overwrite same-named entries, except authToken, which
         * a caller may preset. Any exception returns an empty map instead of a partial one.
         */
        fun buildRequest(map: HashMap<String, Any>): Map<String, String> {
            var json = JSONObject()
            var base64 = ""
            var signMd5 = ""
            try {
                map["sdkVersion"] = 222
                map["gameVersion"] = DeviceInfo.utils.getVersionCode(SDKCore.getAppContext())
                map["deviceId"] = DeviceInfo.utils.buildDeviceId(SDKCore.getAppContext())
                map["serialNum"] = DeviceInfo.utils.getSerialNumber()
                // The Build string is computed once and kept in DeviceInfo.buildInfo for later
                // calls.
                if (TextUtils.isEmpty(DeviceInfo.buildInfo)) {
                    DeviceInfo.buildInfo = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER
                }
                map["devIDShort"] = DeviceInfo.buildInfo
                map["platform"] = 1
                map["productCode"] = SDKCore.getProductInfo().productCode
                // A channel code of "default" or "unknown" is replaced by the device's country
                // code; any other is sent as is.
                val ch = if (SDKCore.getProductInfo().channelCode == "default" || SDKCore.getProductInfo().channelCode == "unknown"
                ) DeviceInfo.utils.getCountryCode(SDKCore.getAppContext()) else SDKCore.getProductInfo().channelCode
                map["channelCode"] = ch
                if (!map.containsKey("authToken")) {
                    map["authToken"] = SDKCore.getOrCreateUid()
                }
                val locale = Locale.getDefault()
                val lang = locale.language
                map["clientLang"] = lang
                map["time"] = System.currentTimeMillis()
                val it = map.keys.iterator()
                while (it.hasNext()) {
                    val key = it.next()
                    json.put(key, if (map[key] == null) "" else map[key])
                }
                DebugLog.logger.log("RequestUtils", "json = [$json]")
                // Computed from the finished map, time included, so it sees the same entries as
                // the JSON; a null result is sent as an empty sign.
                signMd5 = DeviceInfo.utils.buildSignature(map) ?: ""
                // Base64.DEFAULT wraps output in lines of 76 characters with a trailing newline.
                base64 = Base64.encodeToString(json.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            } catch (e: Exception) {
                Log.e("RequestUtils", e.message ?: "create http request exception")
                return HashMap()
            }
            return HashMap<String, String>().apply {
                put("sv", "v2")
                put("data", base64)
                put("sign", signMd5)
            }
        }
    }

}
