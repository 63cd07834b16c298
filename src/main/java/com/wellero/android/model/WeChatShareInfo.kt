/*
 * Pairs a poster template with the URL shared alongside it.
 */
package com.wellero.android.model

data class WeChatShareInfo(
    val poster_template: PosterTemplate,
    val share_url: String
)
