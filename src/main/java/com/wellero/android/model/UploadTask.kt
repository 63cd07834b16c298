/*
 * Tracks one file upload as mutable state and lets it pass through an Android Parcel, where the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class UploadTask(
    val index: Int,
    val file: File,
    var md5Sum: String? = null,
    var fileKey: String? = null,
    var status: UploadStatus,
    var taskId: String? = null,
    var biblio: Biblio? = null,
    var progress: Int = 0,
): Parcelable {
    /**
     * Reads fields back in writeToParcel's order; a null status string throws, and the flag int
     * before biblio decides whether a Biblio follows.
     */
    constructor(parcel: Parcel): this (
        parcel.readInt(),
        parcel.readSerializable() as File,
        md5Sum = parcel.readString(),
        fileKey = parcel.readString(),
        status = UploadStatus.valueOf(parcel.readString()!!),
        taskId = parcel.readString(),
        biblio = if (parcel.readInt() == 0) null else Biblio.CREATOR.createFromParcel(parcel),
        progress = parcel.readInt(),
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeSerializable(file)
        parcel.writeString(md5Sum)
        parcel.writeString(fileKey)
        // Status is stored by enum name, so renaming an UploadStatus constant makes valueOf fail
        // for parcels holding the old name.
        parcel.writeString(status.name)
        parcel.writeString(taskId)
        // Writes 0 for no biblio, or 1 followed by the Biblio's own fields, which the constructor
        // reads back through Biblio.CREATOR.
        if (biblio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            biblio!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(progress)
    }

    companion object CREATOR: Parcelable.Creator<UploadTask> {
        override fun createFromParcel(parcel: Parcel): UploadTask {
            return UploadTask(parcel)
        }

        override fun newArray(size: Int): Array<UploadTask?> {
            return arrayOfNulls(size)
        }
    }
}
