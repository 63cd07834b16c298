package app.reader

import android.text.InputFilter
import android.text.Spanned

/** The page-jump field takes only digits that make a page number from 1 to pageCount. */
class PageInputFilter(private val pageCount: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        val page = text.toIntOrNull()
        return if (text.isEmpty() || (page != null && page in 1..pageCount)) null else ""
    }
}
