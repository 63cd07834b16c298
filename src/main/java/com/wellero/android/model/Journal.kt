/*
 * Journal record that can be passed through a Parcel, for example inside an Intent or Bundle.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order. The two
 * nullable Booleans are stored as a presence int followed, only when present, by a value int.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Journal(
    val id: Int,
    val name: String,
    val name_abbreviation: String,
    val issn: String?,
    val p_issn: String?,
    val e_issn: String?,
    val is_open_access: Boolean?,
    val is_active: Boolean?,
    val publisher: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(name_abbreviation)
        dest.writeString(issn)
        dest.writeString(p_issn)
        dest.writeString(e_issn)
        // Example: true writes 1 then 1, false writes 1 then 0, and null writes a single 0 with no
        // value after it.
        if (is_open_access == null) {
            dest.writeInt(0) // writing 0 if `is_open_access` is null
        } else {
            dest.writeInt(1) // writing 1 if `is_open_access` is not `null`
            dest.writeInt(if (is_open_access) 1 else 0)
        }
        if (is_active == null) {
            dest.writeInt(0) // writing 0 if `is_active` is `null`
        } else {
            dest.writeInt(1) // writing 1 if `is_active` is not `null`
            dest.writeInt(if (is_active) 1 else 0)
        }
        dest.writeString(publisher)
    }

    // Define a Creator to create an instance of Journal from a Parcel
    class Creator: Parcelable.Creator<Journal> {
        /**
         * Arguments are evaluated left to right, so each presence int is read before its value.
         * name, name_abbreviation and publisher use !!, so a null in any of them throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = Journal(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Journal?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Journal> = Creator()
    }

}
