package com.mf.sdk.net

import com.mf.sdk.SDKCore
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.device.DeviceInfo
import org.json.JSONObject

/**
 * Requests to the SDK server, whose address is the "serverUrl" meta-data. Each runs on a thread of its
 * own and calls its listener from there; an answer whose "code" is not 0 is a failure with its "message".
 */
object PurchaseVerifier {

    private var initListener: InitListener? = null

    fun setInitListener(listener: InitListener?) {
        initListener = listener
    }

    fun init() {
        post("init", HashMap(), initListener) { it.toString() }
    }

    // Success hands on the session that LoginSession.fromJson parses.
    fun verify(openType: String, uid: String, accessToken: String, listener: InitListener) {
        val map = hashMapOf<String, Any>("openType" to openType, "openId" to uid, "authToken" to accessToken)
        post("login", map, listener) { it.optString("data") }
    }

    fun submitRoleInfo(uid: String, roleInfo: RoleInfo) {
        val map = hashMapOf<String, Any>("uid" to uid)
        putRole(map, roleInfo)
        post("role", map, null) { it.toString() }
    }

    // Success hands on the server's whole answer.
    fun verifyPurchase(purchaseData: String, signature: String, orderNum: String, listener: InitListener) {
        val map = hashMapOf<String, Any>("purchaseData" to purchaseData, "signature" to signature, "orderNum" to orderNum)
        post("verify", map, listener) { it.toString() }
    }

    internal fun putRole(map: HashMap<String, Any>, roleInfo: RoleInfo) {
        map["roleId"] = roleInfo.roleId ?: ""
        map["roleName"] = roleInfo.roleName ?: ""
        map["roleLevel"] = roleInfo.roleLevel ?: ""
        map["serverId"] = roleInfo.serverId ?: ""
        map["serverName"] = roleInfo.serverName ?: ""
        map["roleBalance"] = roleInfo.roleBalance ?: ""
        map["vipLevel"] = roleInfo.vipLevel ?: ""
        map["partyName"] = roleInfo.partyName ?: ""
    }

    internal fun post(path: String, map: HashMap<String, Any>, listener: InitListener?, result: (JSONObject) -> String) {
        val url = DeviceInfo.utils.getMetaDataString(SDKCore.activity, "serverUrl") + "/" + path
        Thread {
            val answer = HttpUtil.postForm(url, RequestUtils.buildRequest(map))
            when {
                answer == null -> listener?.onFailure("network error")
                answer.optInt("code", -1) != 0 -> listener?.onFailure(answer.optString("message", "request failed"))
                else -> listener?.onSuccess(result(answer))
            }
        }.start()
    }
}
