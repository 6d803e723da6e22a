/*
 * Gathers device and app facts for the SDK and hashes some of them into an uppercase MD5 device ID
 * or a lowercase MD5 request signature. The functions sit in the nested DeviceUtils object and are
 * reached through DeviceInfo.utils. Android ID, serial number and device ID are cached in
 * DeviceInfo's private fields, and a cache is filled only when its value is non-empty.
 * buildDeviceId calls getAdvertisingId, getAndroidIdSetting and getSerialNumber, while the other
 * lookups stand alone. Most lookups catch their errors and return a default such as 0, "",
 * "unknown" or false.
 */
package com.mf.sdk.device

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TreeMap

internal object DeviceInfo {

    val utils = DeviceUtils

    /**
     * These functions keep no state of their own; they read and write the private cache fields of
     * the enclosing DeviceInfo object.
     */
    object DeviceUtils {


        /**
         * @Description Returns the app's version code
         * @param context
         * @return int
         */
        fun getVersionCode(context: Context): Int {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo?
            try {
                packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // A null PackageInfo gives -1, while a missing package is caught and falls through
                // to the 0 below.
                return packageInfo?.versionCode ?: -1
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return 0
        }

        /**
         * @Description Returns the device serial number, cached after the first read
         * @return String
         */
        fun getSerialNumber(): String {
            try {
                // The reflective lookup runs only while the cache is empty. If the property is
                // absent the call returns the default "unknown", and that value is cached because
                // it is non-empty.
                if (TextUtils.isEmpty(serialNo)) {
                    val c = Class.forName("android.os.SystemProperties")
                    val get = c.getMethod("get", String::class.java, String::class.java)
                    serialNo = get.invoke(c, "ro.serialno", "unknown") as String
                }

            } catch (ignored: Exception) {
                // A reflection failure returns empty without touching the cache, so the next call
                // tries again.
                return ""
            }

            return serialNo
        }


        /**
         * @Description Reads a string meta-data value of the application
         * @param activity
         * @param key
         * @return String
         */
        fun getMetaDataString(activity: Activity, key: String): String {
            var result = "unknown"
            try {
                val ai = activity.packageManager.getApplicationInfo(
                    activity.packageName,
                    PackageManager.GET_META_DATA
                )
                // A null bundle, a missing key or any exception keeps "unknown". A null from
                // getString, as for a value stored under another type, also keeps it.
                if (ai.metaData != null && ai.metaData.containsKey(key)) {
                    val value = ai.metaData.getString(key)
                    Log.d("SDKUtils", "getMetaData $key = $value")
                    result = value ?: result
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }


        // MD5 of the UTF-8 bytes as lowercase hex
        fun md5(str: String): String {
            val hash: ByteArray
            var md: MessageDigest? = null
            try {
                md = MessageDigest.getInstance("MD5")
                md.reset()
                md.update(str.toByteArray(Charset.forName("UTF-8")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            hash = md!!.digest()
            val buf = StringBuffer()
            for (i in hash.indices) {
                val b = hash[i]
                // Masking with 0xFF maps a signed byte to 0..255. For example, -1 becomes 255 and
                // prints as ff, and 10 prints as a and is padded to 0a.
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                if (hex.length == 1) buf.append("0")    // pad single hex digits
                buf.append(hex)
            }
            return buf.toString()
        }

        /**
         * @Description Signs the parameters: sorted key=value pairs plus the secret, MD5-hashed
         * @param params
         * @return String
         */
        fun buildSignature(params: HashMap<String, Any>?): String? {
            if (params == null || params.size == 0)
                return null


            // A TreeMap sorts keys in natural String order, so equal parameters sign the same
            // whatever the HashMap's iteration order. For example, {b=2, a=1} becomes "a=1&b=2&".
            val map = TreeMap<String, Any>()
            map.putAll(params)

            val sb = StringBuffer()


            for (k in map.keys) {
                // Values are appended in their string form, and every pair ends with &, including
                // the last one, so the secret follows right after the final &.
                sb.append(k).append("=").append(map[k]).append("&")
            }

            sb.append("SIGN_SECRET_PLACEHOLDER")   // secret key


            return md5(sb.toString())
        }


        /**
         * @Description Reads a boolean meta-data value of the application
         * @param activity
         * @param key
         * @return Boolean
         */
        fun getMetaDataBoolean(activity: Activity, key: String): Boolean {
            var result = false
            try {
                val ai = activity.packageManager.getApplicationInfo(
                    activity.packageName,
                    PackageManager.GET_META_DATA
                )
                // Only NameNotFoundException is caught here. The result stays false when the
                // bundle or the key is absent.
                if (ai.metaData != null && ai.metaData.containsKey(key)) {
                    val value = ai.metaData.getBoolean(key)
                    Log.d("SDKUtils", "getMetaData $key = $value")
                    result = value
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return result
        }

        /**
         * @Description Builds the device ID from build info, advertising ID, Android ID and serial number
         * @param context
         * @return String
         */
        fun buildDeviceId(context: Context): String {
            // A cached non-empty ID skips the hashing and all of the lookups below.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId
            }

            val digester: MessageDigest?
            try {
                digester = MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return ""
            }


            val board = Build.BOARD
            val brand = Build.BRAND
            val cpuABI = Build.CPU_ABI
            val device = Build.DEVICE
            val display = Build.DISPLAY
            val buildId = Build.ID
            val manufacturer = Build.MANUFACTURER
            // The Build fields are joined with no separator between them.
            val hardware = board + brand + cpuABI + device + display + buildId + manufacturer

            val advertising = getAdvertisingId(context)
            val androidId = getAndroidIdSetting(context)
            // This write changes nothing when the serial number is already cached, because
            // getSerialNumber then returns the cached value. After a failed read it stores "".
            serialNo = getSerialNumber()
            // Each empty identifier is written as the literal text null. For example, a failed
            // advertising ID lookup hashes hardware + "null" + androidId + serial, which gives a
            // different ID from a run where the lookup succeeds.
            val build =
                hardware + (if (TextUtils.isEmpty(advertising)) "null" else advertising) + (if (TextUtils.isEmpty(
                        androidId
                    )
                ) "null" else androidId) + (if (TextUtils.isEmpty(serialNo)) "null" else serialNo)
            if (digester != null) {
                // only as many bytes as the string has characters are hashed
                digester.update(build.toByteArray(), 0, build.length)
                val bytes = digester.digest()
                val buffer = StringBuilder()
                var each: Int
                for (b in bytes) {
                    each = b.toInt() and 0xFF
                    // Values 0..15 get a leading zero so each byte yields two characters, 32 in
                    // all for MD5; for example, 5 becomes 05.
                    if (each <= 0x0F) {
                        buffer.append("0")
                    }
                    buffer.append(Integer.toHexString(each))
                }
                // Case mapping uses a fixed locale rather than the device default. The result is
                // cached, so later calls return it at once.
                deviceId = buffer.toString().uppercase(Locale.ENGLISH)
                return deviceId
            }
            return ""
        }

        /**
         * Returns 0 when there is no active network and 1 when the active network's subtype is
         * GPRS. Otherwise it returns 2 to 4 from the SIM operator code, or 0 for any other
         * operator or on failure. The GPRS check comes before the operator check.
         */
        fun getNetworkType(context: Context): Int {
            val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivity.activeNetworkInfo ?: return 0
            if (info.subtype == TelephonyManager.NETWORK_TYPE_GPRS) {
                return 1 //GPRS
            }
            // SIM operator: 46000/46002 China Mobile, 46001 China Unicom, 46003 China Telecom
            try {
                val manager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val operator = manager.simOperator
                return if ("46002" == operator || "46000" == operator) {
                    2 //CMCC
                } else if ("46001" == operator) {
                    3 //CUCC
                } else if ("46003" == operator) {
                    4 //CTCC
                } else {
                    0
                }
            } catch (ignored: Exception) {
                return 0
            }

        }

        fun getCountryCode(context: Context): String {
            var countryCode = ""
            try {
                val configuration = context.resources.configuration
                // Locale.country holds the region code, or is empty when the locale has no region.
                val locale = configuration.locale
                countryCode = locale.country
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return countryCode
        }

        /**
         * @Description Returns the Google advertising ID
         * @param ctx
         * @return google advert id, return empty string if the lookup throws or finds none
         */
        fun getAdvertisingId(ctx: Context?): String {
            val id: String?
            try {
                // This library call blocks while the lookup runs. Any exception it throws,
                // including the one raised on the main thread, ends in the empty result.
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx)
                id = advertisingIdInfo.id
            } catch (ignored: Exception) { // ignore all exception
                return ""
            }
            return id ?: ""
        }

        /**
         * @Description Returns the Android ID, cached after the first read
         * @param ctx
         * @return string
         */
        fun getAndroidIdSetting(ctx: Context): String {

            try {
                // A null from Settings fails Kotlin's null check when it is assigned to this
                // non-null field. That exception is caught and "" is returned, and the cache stays
                // empty.
                if (TextUtils.isEmpty(androidId)) {
                    androidId =
                        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
                }
                return androidId
            } catch (ignored: Exception) {

            }

            return ""
        }
    }

    /**
     * An empty cache means "not read yet", so a lookup that yields an empty value is retried on
     * the next call.
     */
    private var androidId: String = ""
    private var serialNo: String = ""
    var buildInfo: String = ""
    /**
     * Only buildDeviceId writes this field, and it holds the 32-character uppercase hex ID.
     */
    private var deviceId: String = ""
}
