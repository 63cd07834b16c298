/*
 * Holds an event's name, abbreviation and location, parcelled as three strings in field order.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Event(
    val name: String?,
    val name_abbreviation: String,
    val location: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(name_abbreviation)
        dest.writeString(location)
    }

    companion object CREATOR: Parcelable.Creator<Event> {
        /**
         * Reads in write order. The name may be null, while the other two are asserted non-null,
         * matching the non-null fields that wrote them.
         */
        override fun createFromParcel(parcel: Parcel): Event  = Event(
            name = parcel.readString(),
            name_abbreviation = parcel.readString()!!,
            location = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<out Event?> = arrayOfNulls(size)
    }
}
