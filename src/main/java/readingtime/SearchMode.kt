package readingtime

/**
 * How a text is looked up on a page (TextFinder): as it stands, by its words, or the first and then
 * the second.
 */
enum class SearchMode { EXACT, FUZZY, DEFAULT }
