/*
 * Author name parts made Parcelable by hand, so the Parcel constructor must read the three strings
 * in the same order that writeToParcel writes them.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Author(
    val name: String?,
    val family: String?,
    val given: String?
) : Parcelable {
    /**
     * Any field may come back null, because readString returns null for a null string that was
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(family)
        dest.writeString(given)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}
