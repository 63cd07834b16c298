/*
 * Quartile, rank and rank_out_of for one subject area, along with its code and name.
 */
package com.wellero.android.model

open class CiteScoreAreaLevelData(
    val subject_area_code: String,
    val subject_area: String,
    val quartile: Int,
    val rank: Int,
    val rank_out_of: Int
)
