/*
 * Describes a translation failure with an optional code and message plus its required type.
 */
package com.wellero.android.model

data class TranslationError(
    val code: Int?,
    val message: String?,
    val type: TranslationErrorType
)
