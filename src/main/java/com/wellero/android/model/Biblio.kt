/*
 * Holds one bibliography record and converts it to and from an Android Parcel so it can move
 * between components. The secondary constructor reads values in exactly the order writeToParcel
 * writes them. Nullable nested objects and the PDF id are preceded by a 0/1 presence flag, and
 * lists are preceded by their element count. Android calls CREATOR to rebuild instances.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Biblio(
        val id: Int,
        val project_id: Int,
        val title: String?,
        var translated_title: String?,
        val container_title: String?,
        var importance: Int,
        val doi: String?,
        val abstract: String?,
        var note: String?,
        val issued: Date?,
        val issn: String?,
        val authors: List<Author>?,
        val files: List<UserFile>,
        val main_pdf_id: Int?,
        val language: String?,
        val tags: List<UserTag>
): Parcelable {
    /**
     * Each read must mirror writeToParcel field for field; adding or reordering a value on only
     * one side shifts every later read onto the wrong data.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Date.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<Author>().apply {
                // Authors carry both a presence flag and a count, so a null list comes back as
                // null and an empty list comes back empty.
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(Author.CREATOR.createFromParcel(parcel))
                }
            },
            mutableListOf<UserFile>().apply {
                // Files and tags are non-null, so they have no presence flag, only a count
                // followed by that many entries.
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(UserFile.CREATOR.createFromParcel(parcel))
                }
            },
            if(parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            mutableListOf<UserTag>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // UserTag's creator is obtained through kotlinx.parcelize's parcelableCreator
                    // rather than a CREATOR field on the class.
                    add(parcelableCreator<UserTag>().createFromParcel(parcel))
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(project_id)
        parcel.writeString(title)
        parcel.writeString(translated_title)
        parcel.writeString(container_title)
        parcel.writeInt(importance)
        parcel.writeString(doi)
        parcel.writeString(abstract)
        parcel.writeString(note)
        // Writes 0 when the date is absent, or 1 followed by the date's own fields.
        if (issued == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            issued.writeToParcel(parcel, flags)
        }
        parcel.writeString(issn)
        if (authors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val size = authors.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                authors[i].writeToParcel(parcel, flags)
            }
        }
        val size  = files.size
        parcel.writeInt(size)
        for (i in 0 until  size) {
            files[i].writeToParcel(parcel, flags)
        }
        if (main_pdf_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(main_pdf_id)
        }
        parcel.writeString(language)
        parcel.writeInt(tags.size)
        for (i in 0 until tags.size) {
            tags[i].writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0, meaning no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds it as the class's static CREATOR field when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Biblio> {
        override fun createFromParcel(parcel: Parcel): Biblio {
            return Biblio(parcel)
        }

        override fun newArray(size: Int): Array<Biblio?> {
            return arrayOfNulls(size)
        }
    }


}
