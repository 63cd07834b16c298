/*
 * Request carrying the list of biblio_ids to delete.
 */
package com.wellero.android.model

data class DeleteBibliosRequest(
    val biblio_ids: List<Int>
)
