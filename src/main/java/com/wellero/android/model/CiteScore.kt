/*
 * A source's CiteScore for one year, with its rankings for each subject area.
 */
package com.wellero.android.model

data class CiteScore(
    val scopus_source_id: String,
    val year: Int,
    val cite_score: String,
    val subject_areas: List<CiteScoreAreaLevelData>
)
