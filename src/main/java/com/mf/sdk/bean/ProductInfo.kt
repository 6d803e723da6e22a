package com.mf.sdk.bean

/**
 * The game's product. channelCode comes from the "channelId" meta-data.
 */
class ProductInfo(val productCode: String) {
    var channelCode: String = "unknown"
}
