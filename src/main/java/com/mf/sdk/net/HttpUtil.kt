/*
 * Posts URL-encoded form parameters over HttpURLConnection and returns the reply as a JSONObject.
 * postForm encodes the map, postBody writes it and reads the whole response, and parseResponse
 * trims and parses the text. Every failure on the way, from the network, an error status or bad
 * JSON, ends as null rather than an exception.
 */
package com.mf.sdk.net

import android.text.TextUtils
import android.util.Log
import com.mf.sdk.device.DebugLog
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class HttpUtil {

    companion object {

        /**
         * Joins entries as key=value pairs separated by '&', in the map's iteration order,
         * URL-encoding only the values; for example a = "x y" and b = "1" give "a=x+y&b=1" once
         * deleteCharAt drops the trailing '&'.
         */
        private fun encodeParams(params: Map<String, String>): String {
            val sb = StringBuffer()
            try {
                for ((key, value) in params.entries) {
                    sb.append(key)
                    sb.append("=")
                    sb.append(URLEncoder.encode(value, "utf-8"))
                    sb.append("&")
                }
                sb.deleteCharAt(sb.length - 1)
            } catch (e: Exception) {
                // an empty parameter map leaves nothing to trim
            }
            return sb.toString()
        }

        private fun parseResponse(json: String?): JSONObject? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            try {
                // trim leading and trailing whitespace and control characters
                var atStart = true
                // Example: "  {}\n" ends with st = 2 and len = 3, so substring(2, 4) is "{}".
                // All-whitespace input leaves st past len, the substring is empty, JSONObject
                // throws and the result is null.
                var len = json!!.length - 1
                var st = 0
                loop@ while (st <= len) {
                    val index = if (atStart) st else len
                    val match = json[index] <= ' '
                    if (!atStart) {
                        if (!match) {
                            break@loop
                        } else {
                            len--
                        }
                    } else if (match) {
                        st++
                    } else {
                        atStart = false
                    }
                }
                return JSONObject(json.substring(st, len + 1))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        private fun postBody(url: String, content: String): JSONObject? {
            try {
                val url = URL(url)
                val conn = url.openConnection() as HttpURLConnection
                // Connecting and reading each wait at most 10 seconds before throwing, which the
                // catch turns into null.
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.requestMethod = "POST"
                conn.doOutput = true
                val writer = OutputStreamWriter(conn.outputStream)
                writer.write(content)
                writer.flush()
                Log.d("HttpUtil", "url: $url")
                Log.d("HttpUtil", "Response Code: ${conn.responseCode}")
                // For status codes of 400 and above getInputStream throws, so error replies give
                // null. readLine drops line breaks, so a multi-line body is joined into one string
                // before parsing.
                val reader = BufferedReader(InputStreamReader(conn.inputStream))
                reader.use { br ->
                    val sb = StringBuffer()
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    DebugLog.logger.log("HttpUtil", "Response: $sb")
                    return parseResponse(sb.toString())
                }
            } catch (e: Exception) {
                Log.e("HttpUtil", ("Exception : " + e.message))
            }
            return null
        }

        fun postForm(url: String, params: Map<String, String>): JSONObject? {
            return postBody(url, encodeParams(params))
        }

    }
}
