/*
 * Request body that sends a typed list of reading durations for one biblio.
 */
package com.wellero.android.model

data class BiblioReadingTimeRequest(
  val type: String,
  val biblio_id: Int,
  val durations: List<ReadingDuration>
)
