/*
 * Holds one highlight on a document page with its selection geometry, notes, tags and linked file
 * and Biblio, so it can be passed between Android components as a Parcel. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. Each nullable nested object or
 * list is preceded by an int flag (0 = absent, 1 = present), and each list of objects also carries
 * its size before its items. A field added at different positions on the two sides would shift
 * every later read.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Highlight (
    val id: Int,
    var file_id: Int,
    val highlight_type: Int?,
    val page: Int,
    var color: String?,
    val rects: List<String>?,
    val image: String?,
    val image_url: String?,
    val text_selections: List<TextSelections>?,
    val text: String,
    var translate_result: String?,
    var ink: Ink?,
    var notes: String?,
    var tags: List<UserTag>?,
    val file: UserFile?,
    val biblio: Biblio?
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<TextSelections>().apply {
            // Reads the count, then that many TextSelections records. For example, flag 1 and
            // count 2 are followed by two records written back to back.
            repeat(parcel.readInt()) { add(TextSelections.CREATOR.createFromParcel(parcel)) }
        },
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else Ink.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<UserTag>().apply {
            repeat(parcel.readInt()) { add(parcelableCreator<UserTag>().createFromParcel(parcel)) }
        },
        if (parcel.readInt() == 0) null else UserFile.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Biblio.CREATOR.createFromParcel(parcel)
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(file_id)
        // Writing the flag before the value matches the read at the same position in the Parcel
        // constructor.
        parcel.writeInt(if (highlight_type == null) 0 else 1)
        if (highlight_type != null) {
            parcel.writeInt(highlight_type)
        }
        parcel.writeInt(page)
        parcel.writeString(color)
        // writeStringList also encodes a null list, which createStringArrayList reads back as
        // null, so rects needs no flag of its own.
        parcel.writeStringList(rects)
        parcel.writeString(image)
        parcel.writeString(image_url)
        parcel.writeInt(if (text_selections == null) 0 else 1)
        if (text_selections != null) {
            parcel.writeInt(text_selections.size)
            for (i in text_selections) i.writeToParcel(parcel, flags)
        }
        parcel.writeString(text)
        parcel.writeString(translate_result)
        parcel.writeInt(if (ink == null) 0 else 1)
        // ink is a var, so Kotlin cannot smart-cast it after the null check and !! is used
        // instead.
        if (ink != null) ink!!.writeToParcel(parcel, flags)
        parcel.writeString(notes)
        parcel.writeInt(if (tags == null) 0 else 1)
        if (tags != null) {
            parcel.writeInt(tags!!.size)
            for (i in tags!!) i.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (file == null) 0 else 1)
        if (file != null) file!!.writeToParcel(parcel, flags)
        parcel.writeInt(if (biblio == null) 0 else 1)
        if (biblio != null) biblio.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the factory through this static CREATOR field when it rebuilds a Highlight
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Highlight> {
        override fun createFromParcel(parcel: Parcel): Highlight {
            return Highlight(parcel)
        }

        override fun newArray(size: Int): Array<Highlight?> {
            return arrayOfNulls(size)
        }
    }

}
