/*
 * Holds optional integer parts and an optional date_time string, both of which survive a Parcel
 * round trip, including a null list.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Date(
    var date_parts: List<Int>?,
    var date_time: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 0 for a null list, otherwise 1, then the size, then each element; so [3, 7] becomes
     * 1, 2, 3, 7, followed by date_time.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        if (date_parts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(date_parts!!.size)
            for (it in date_parts!!) {
                parcel.writeInt(it)
            }
        }
        parcel.writeString(date_time)
    }

    companion object CREATOR: Parcelable.Creator<Date> {
        /**
         * Reads in the same order as the write, collecting size ints into an ArrayList.
         */
        override fun createFromParcel(inp: Parcel): Date = Date(
            if (inp.readInt() == 0) null
            else (0 until (inp.run { readInt() }))
                .map { inp.readInt() }
                .fold(ArrayList()) { coll, i -> coll.add(i); coll },
            inp.readString()
        )
        override fun newArray(size: Int): Array<out Date?> = arrayOfNulls(size)
    }
}
