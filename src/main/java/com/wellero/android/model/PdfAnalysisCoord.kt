/*
 * Holds a page number plus x, y, w and h doubles, made Parcelable so coordinates can be passed
 * through Android Bundles and Intents.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class PdfAnalysisCoord(
    val page: Int,
    val x: Double,
    val y: Double,
    val w: Double,
    val h: Double,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order, page and then x, y, w, h, must match the positional reads in
     * createFromParcel, or values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(page)
        dest.writeDouble(x)
        dest.writeDouble(y)
        dest.writeDouble(w)
        dest.writeDouble(h)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PdfAnalysisCoord> {
        override fun createFromParcel(parcel: Parcel): PdfAnalysisCoord {
            return PdfAnalysisCoord(
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
            )
        }

        override fun newArray(size: Int): Array<PdfAnalysisCoord?> {
            return arrayOfNulls(size)
        }
    }
}
