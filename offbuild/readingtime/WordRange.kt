package readingtime

import bd.c_2

/**
 * Pairs a word with its c_2 range; equality compares both fields.
 */
data class WordRange(
    val word: String,
    val range: c_2
)
