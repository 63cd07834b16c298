/*
 * Response with preview and full OCR results, either of which may be null.
 */
package com.wellero.android.model

data class GetOcrResponse(
    val preview_ocr_response: MarkdownData?,
    val ocr_response: MarkdownData?
)
