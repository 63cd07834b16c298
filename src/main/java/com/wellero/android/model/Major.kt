/*
 * Holds one name string, so data class equality compares only that name.
 */
package com.wellero.android.model

data class Major(
    val name: String
)
