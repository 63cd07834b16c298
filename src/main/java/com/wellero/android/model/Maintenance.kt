/*
 * Pairs start and end strings; Parcelize generates the Parcel writing and reading.
 */
package com.wellero.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Maintenance(
    val start: String,
    val end: String
) : Parcelable
