/*
 * Holds a rectangle's x, y, width and height, which are written to a Parcel and rebuilt from it in
 * the same order.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Box(
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the four doubles in the order createFromParcel reads them. A Parcel has no field
     * names, so reordering either side scrambles the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(x)
        dest.writeDouble(y)
        dest.writeDouble(width)
        dest.writeDouble(height)
    }

    companion object CREATOR: Parcelable.Creator<Box> {
        override fun createFromParcel(parcel: Parcel): Box = Box(
            x = parcel.readDouble(),
            y = parcel.readDouble(),
            width = parcel.readDouble(),
            height = parcel.readDouble()
        )

        override fun newArray(size: Int): Array<out Box?> = arrayOfNulls(size)
    }
}
