/*
 * Request object whose only field is the preview Boolean.
 */
package com.wellero.android.model

data class CreateOcredPdfTaskRequest(
    val preview: Boolean,
)
