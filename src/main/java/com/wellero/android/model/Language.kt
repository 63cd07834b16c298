/*
 * Holds a language's name and two codes, with a reassignable google_code; Parcelize makes it
 * Parcelable.
 */
package com.wellero.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Language(
    val name: String,
    val code: String,
    var google_code: String
) : Parcelable
