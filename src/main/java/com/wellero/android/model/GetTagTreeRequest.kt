/*
 * Tag tree request with a required item filter and an ordering.
 */
package com.wellero.android.model

data class GetTagTreeRequest(
    val tagged_item_filter: TagFilter,
    val ordering: TagOrding
)
