/*
 * Pairs a piece of text with its PDF analysis coordinate.
 */
package com.wellero.android.model

data class TextBlock(val text: String, val coord: PdfAnalysisCoord)
