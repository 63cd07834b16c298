/*
 * Describes one tag as a Parcelable tree node: children nest further tags, and the nullable fields
 * may be absent.
 */
package com.wellero.android.model

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UserTag (
    val id: Int,
    val parent_id : Int?,
    val name : String,
    val color : String?,
    val children : List<UserTag>?,
    val tagged_items_count : Int?
    ) : Parcelable{
}
