/*
 * Stores a rectangle as four doubles and parcels them as top, left, width, height, reading them
 * back in that order.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Rect(
    val top: Double,
    val left: Double,
    val width: Double,
    val height: Double
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(top)
        dest.writeDouble(left)
        dest.writeDouble(width)
        dest.writeDouble(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Rect> {
        override fun createFromParcel(parcel: Parcel): Rect {
            // Reads must follow writeToParcel's order, since arguments map to constructor
            // positions.
            return Rect(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Rect?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Makes CREATOR a static Java field for Parcelable lookup.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Rect> = Creator()
    }
}
