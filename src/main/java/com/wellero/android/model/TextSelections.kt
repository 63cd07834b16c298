/*
 * A selection with non-null rect, page and text that can be written to and rebuilt from a Parcel.
 * The rect is written first through Rect's own parcel methods, then the page and text, and
 * createFromParcel must read them back in that same order.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TextSelections(
    val rect: Rect,
    val page: Int,
    val text: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TextSelections> {
        override fun createFromParcel(parcel: Parcel): TextSelections {
            return TextSelections(
                Rect.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TextSelections?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        rect.writeToParcel(dest, flags)
        dest.writeInt(page)
        dest.writeString(text)
    }
}
