package app.markdown

/**
 * Finds a highlight's text in a page's text (the markdown page's plain text, or the PDF page's
 * text): exactly first, then over words, which tolerates the line breaks, hyphens, case and
 * punctuation that differ between the two. The ranges are inclusive at both ends.
 * (The build had merged these helpers into com.bumptech.glide.d_2 as g, h and l.)
 */
object TextFinder {
    private val WORD = Regex("\\S+")

    // The page's words, split once per page by callers that look up several texts on it.
    fun words(text: String): ArrayList<String> = WORD.findAll(text).mapTo(ArrayList()) { it.value }

    fun exact(text: String, query: String): IntRange? {
        val start = if (query.isEmpty()) -1 else text.indexOf(query)
        return if (start < 0) null else start until start + query.length
    }

    // The run of the page's words that matches most of the query's words, word for word; at least
    // 60% of them must match.
    fun fuzzy(text: String, query: String, words: List<String>?): IntRange? {
        val queryWords = words(query).map(::normalize)
        val matches = WORD.findAll(text).toList()
        val pageWords = (words ?: matches.map { it.value }).map(::normalize)
        val n = queryWords.size
        var best = -1
        var bestScore = 0
        for (i in 0..pageWords.size - n) {
            val score = (0 until n).count { queryWords[it].isNotEmpty() && pageWords[i + it] == queryWords[it] }
            if (score > bestScore) {
                best = i
                bestScore = score
            }
        }
        if (n == 0 || best < 0 || bestScore * 10 < n * 6) return null
        return matches[best].range.first..matches[best + n - 1].range.last
    }

    private fun normalize(word: String) = word.lowercase().filter { it.isLetterOrDigit() }
}
