/*
 * Holds one order as mutable nullable fields and carries it between components as a Parcelable.
 * writeToParcel and createFromParcel must keep one field order. Amount goes first, written with
 * writeValue so that a null survives. The seven strings follow in the order listed. Changing one
 * side without the other shifts every later field.
 */
package com.mf.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The game's order. sdkOrderId is set once the SDK server has created the order, payType by PayActivity.
 */
class OrderInfo() : Parcelable {
    var orderId: String? = null
    var amount: Double? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var currency: String? = null
    var extendParams: String? = null
    var sdkOrderId: String? = null
    var payType: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(amount)
        for (value in listOf(orderId, goodsId, goodsName, currency, extendParams, sdkOrderId, payType)) {
            dest.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderInfo> {
            override fun createFromParcel(source: Parcel) = OrderInfo().apply {
                // The cast keeps a written null as null; a written Double comes back boxed.
                amount = source.readValue(null) as Double?
                orderId = source.readString()
                goodsId = source.readString()
                goodsName = source.readString()
                currency = source.readString()
                extendParams = source.readString()
                sdkOrderId = source.readString()
                payType = source.readString()
            }

            override fun newArray(size: Int) = arrayOfNulls<OrderInfo>(size)
        }
    }
}
