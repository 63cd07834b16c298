package readingtime

/**
 * Pairs a word with its character range; equality compares both fields.
 */
data class WordRange(
    val word: String,
    val range: IntRange
)
