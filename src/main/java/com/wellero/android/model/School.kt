package com.wellero.android.model

/**
 * A school from the school search; like Major, only the name is used.
 */
data class School(
    val name: String
)
