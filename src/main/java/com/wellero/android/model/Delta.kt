/*
 * Partial message piece; role and content are both optional and default to null.
 */
package com.wellero.android.model

data class Delta(
    val role: String? = null,
    val content: String? = null
)
