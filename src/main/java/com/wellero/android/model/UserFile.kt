/*
 * Describes one stored file by its id, checksum, content type, size, name, key and URL, and makes
 * it Parcelable so Android components can pass it to each other.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

data class UserFile(
    val id: Int,
    val md5sum: String,
    val content_type: String,
    val content_length: Int,
    val file_name: String,
    val file_key: String,
    val file_url: String,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes fields in constructor order; createFromParcel must read the same types in the same
     * order, or values end up in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(id)
        writeString(md5sum)
        writeString(content_type)
        writeInt(content_length)
        writeString(file_name)
        writeString(file_key)
        writeString(file_url)
    }

    companion object CREATOR : Parcelable.Creator<UserFile> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            UserFile(
                readInt(), readString()!!, readString()!!, readInt(), readString()!!, readString()!!, readString()!!
            )
        }

        override fun newArray(size: Int): Array<UserFile?> = arrayOfNulls(size)
    }
}
