/*
 * Stores a reading span as start_time and end_time Long values.
 */
package com.wellero.android.model

data class ReadingDuration(
    val start_time: Long,
    val end_time: Long
)
