/*
 * Holds a subscription plan with its usage records so it can travel through an Android Parcel.
 * createFromParcel reads the fields in exactly the order writeToParcel writes them: type, the
 * discount flag as 1 or 0, the nullable end, then the usage count followed by each Usage.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Subscription(
    val type: String,
    var has_edu_discount: Boolean,
    val end: String?,
    val usages: List<Usage>
) : Parcelable {
    /**
     * Only the exact, case-sensitive string "vip" matches, so "VIP" returns false.
     */
    fun isVip(): Boolean {
        return this.type == "vip"
    }

    companion object CREATOR : Parcelable.Creator<Subscription> {
        override fun createFromParcel(parcel: Parcel): Subscription {
            return Subscription(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                mutableListOf<Usage>().apply {
                    // The count written first sets how many Usage records are read, and zero gives
                    // an empty list.
                    repeat(parcel.readInt()) {
                        add(Usage.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeInt(if (has_edu_discount) 1 else 0)
        dest.writeString(end)
        dest.writeInt(usages.size)
        usages.forEach {
            it.writeToParcel(dest, flags)
        }
    }
}
