/*
 * Records a resource's usage against an optional limit and parcels it, marking a null limit with a
 * flag int because writeLong cannot hold null.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Usage (
    val resource: String,
    val usage: Long,
    val limit: Long?
): Parcelable {
    /**
     * Reads in write order; resource must be non-null, and a flag of 0 means no limit.
     */
    constructor(parcel: Parcel): this (
        parcel.readString()!!,
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resource)
        parcel.writeLong(usage)
        // For example, limit 500 writes 1 then 500, while a null limit writes only 0.
        if (limit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(limit)
        }
    }

    companion object CREATOR : Parcelable.Creator<Usage> {
        override fun createFromParcel(parcel: Parcel): Usage {
            return Usage(parcel)
        }

        override fun newArray(size: Int): Array<Usage?> {
            return arrayOfNulls(size)
        }
    }
}
