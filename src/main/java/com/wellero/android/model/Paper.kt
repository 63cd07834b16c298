/*
 * Makes the Paper record Parcelable. writeToParcel writes every field in declaration order, and
 * the private Parcel constructor reads them back in that same order, so any field change must be
 * made in both places. Nullable nested objects and the author list start with an int flag, while
 * strings rely on the Parcel's own null encoding. Creator wraps the private constructor and is
 * published through the static CREATOR field that Android looks up when unparcelling.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class Paper(
    val id: Int,
    val issued: Date?,
    val authors: List<Author>?,
    val journal: Journal?,
    val event: Event?,
    val doi: String?,
    val s2_id: String?,
    val wanfang_id: String?,
    val corpus_id: String?,
    val pm_id: String?,
    val arxiv_id: String?,
    val acl_id: String?,
    val mag_id: String?,
    val type: String?,
    val language: String?,
    val url: String?,
    val `abstract`: String?,
    val title: String,
    val keywords: List<String>?,
    val container_title: String?,
    val short_container_title: String?,
    val isbn: String?,
    val publisher: String?,
    val publisher_location: String?,
    val volume: String?,
    val issue: String?,
    val page: String?
) : Parcelable {
    // Nullable parcelable fields are preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else Date.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) {
            null
        } else {
            // The author count follows the presence flag; for example, two authors are read as
            // flag 1, size 2, then two Author records.
            val size = parcel.readInt()
            ArrayList<Author>(size).apply {
                for (i in 0 until size) {
                    this.add(Author.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else Journal.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Event.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    /**
     * Returns 0 because no special content flags such as file descriptors are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flag: Int) {
        // The id is written first and without a flag, matching the constructor's first readInt.
        dest.writeInt(this.id)

        if (this.issued == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.issued.writeToParcel(dest, flag)
        }

        if (this.authors == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the elements so the reader knows exactly how many Author
            // records to read.
            dest.writeInt(this.authors.size)
            for (i in 0 until this.authors.size) {
                this.authors[i].writeToParcel(dest, flag)
            }
        }

        if (this.journal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.journal.writeToParcel(dest, flag)
        }

        if (this.event == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.event.writeToParcel(dest, flag)
        }

        // Each string write here must line up one for one with a readString in the constructor, or
        // every later field shifts.
        dest.writeString(this.doi)
        dest.writeString(this.s2_id)
        dest.writeString(this.wanfang_id)
        dest.writeString(this.corpus_id)
        dest.writeString(this.pm_id)
        dest.writeString(this.arxiv_id)
        dest.writeString(this.acl_id)
        dest.writeString(this.mag_id)
        dest.writeString(this.type)
        dest.writeString(this.language)
        dest.writeString(this.url)
        dest.writeString(this.`abstract`)

        // title is non-null here, and the reader asserts it with !!, so a misaligned parcel that
        // yields null at this position throws.
        dest.writeString(this.title)
        // writeStringList encodes a null list itself and is paired with createStringArrayList on
        // read.
        dest.writeStringList(this.keywords)
        dest.writeString(this.container_title)
        dest.writeString(this.short_container_title)
        dest.writeString(this.isbn)
        dest.writeString(this.publisher)
        dest.writeString(this.publisher_location)
        dest.writeString(this.volume)
        dest.writeString(this.issue)
        dest.writeString(this.page)
    }

    class Creator : Parcelable.Creator<Paper> {
        override fun createFromParcel(parcel: Parcel): Paper {
            return Paper(parcel)
        }

        /**
         * Used when unparcelling arrays of Paper; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Paper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Paper> = Creator()
    }
}
