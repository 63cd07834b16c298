/*
 * Tag list query pairing the search text q with an optional item filter.
 */
package com.wellero.android.model

data class GetTagListRequest(
    val tagged_item_filter: TagFilter?,
    val q: String
)
