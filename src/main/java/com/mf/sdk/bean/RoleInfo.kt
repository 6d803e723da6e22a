/*
 * Describes a game role as eight nullable strings, passed between components as a Parcelable. The
 * constructor parameters, writeToParcel's list and createFromParcel's eight readString calls share
 * one order, from roleId to partyName, so the positional arguments line up. Null fields stay null
 * across the parcel, and every field defaults to null when built by name.
 */
package com.mf.sdk.bean

import android.os.Parcel
import android.os.Parcelable

class RoleInfo(
    var roleId: String? = null,
    var roleName: String? = null,
    var roleLevel: String? = null,
    var serverId: String? = null,
    var serverName: String? = null,
    var roleBalance: String? = null,
    var vipLevel: String? = null,
    var partyName: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (value in listOf(roleId, roleName, roleLevel, serverId, serverName, roleBalance, vipLevel, partyName)) {
            dest.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoleInfo> {
            override fun createFromParcel(source: Parcel) = RoleInfo(
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<RoleInfo>(size)
        }
    }
}
