/*
 * Describes a freehand ink stroke as a line width, a bounding Box and a list of path strings. It
 * is parceled in a fixed order: the double, then the Box's own fields, then the string list.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Ink (
    val lineWidth: Double,
    val box: Box,
    val paths: List<String>
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        Box.CREATOR.createFromParcel(parcel),
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lineWidth)
        box.writeToParcel(parcel, flags)
        parcel.writeStringList(paths)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ink> {
        override fun createFromParcel(parcel: Parcel): Ink {
            return Ink(parcel)
        }

        override fun newArray(size: Int): Array<Ink?> {
            return arrayOfNulls(size)
        }
    }
}
