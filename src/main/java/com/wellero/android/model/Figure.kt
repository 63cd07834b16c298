/*
 * Holds one figure's kind, page, caption, two coordinate boxes and image URL, and flattens it into
 * an Android Parcel and back. writeToParcel and createFromParcel must keep the same field order,
 * because a Parcel stores values by position, not by name.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Figure(
    val labeled_figure_id: Int?,
    val id: String?,
    val kind: String,
    val page: Int,
    val caption: String,
    val caption_coord: PdfAnalysisCoord,
    val image_coord: PdfAnalysisCoord,
    val image_url: String
) : Parcelable {
    /**
     * Named CREATOR because Android looks up a Parcelable's factory by that field name.
     */
    companion object CREATOR : Parcelable.Creator<Figure> {
        override fun createFromParcel(parcel: Parcel): Figure {
            return Figure(
                // a leading 0 marks a missing id, 1 is followed by the value
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                PdfAnalysisCoord.CREATOR.createFromParcel(parcel),
                PdfAnalysisCoord.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Figure?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero reports that no file descriptors are written into the parcel.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (labeled_figure_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(labeled_figure_id)
        }
        parcel.writeString(id)
        parcel.writeString(kind)
        parcel.writeInt(page)
        parcel.writeString(caption)
        // Caption coordinates come before image coordinates, matching the two PdfAnalysisCoord
        // reads in createFromParcel.
        caption_coord.writeToParcel(parcel, flags)
        image_coord.writeToParcel(parcel, flags)
        parcel.writeString(image_url)
    }
}
