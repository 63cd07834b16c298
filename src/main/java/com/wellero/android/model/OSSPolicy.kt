/*
 * Bundles two request URLs, an expiration string, the nested OSSForm and a file URL.
 */
package com.wellero.android.model

data class OSSPolicy(
    val request_url: String,
    val accelerated_request_url: String,
    val expiration: String,
    val form: OSSForm,
    val file_url: String
)
