/*
 * Applies two streams to HighlightsTabFragment's list, with kind selecting the stream. Kind 0
 * replaces every adapter item and shows either the list or the error view. Any other kind reads a
 * highlight id from a translation response's type and stores the text on that item. Both read
 * fragment.binding and fragment.highlightListAdapter, so they must only run after onViewCreated
 * has set them.
 */
package app.reader2

import android.view.View
import com.wellero.android.model.Highlight
import com.wellero.android.model.TranslateAction
import com.wellero.android.model.TranslateActionEnum

class HighlightsTabObserver(private val fragment: HighlightsTabFragment, private val kind: Int) : (Any?) -> Any {
    // kind 0: highlightListState -> List<Highlight>
    // kind 1: actions -> TranslateAction
    override fun invoke(update: Any?): Any {
        when (kind) {
            0 -> {
                // A null list is treated like an empty one: the error view shows, the list hides,
                // and the adapter is cleared.
                val highlights = update as List<Highlight>?
                if (!highlights.isNullOrEmpty()) {
                    fragment.binding.highlightError.visibility = View.GONE
                    fragment.binding.highlightList.visibility = View.VISIBLE
                } else {
                    fragment.binding.highlightError.visibility = View.VISIBLE
                    fragment.binding.highlightList.visibility = View.GONE
                }
                fragment.highlightListAdapter.apply {
                    val newItems = highlights.orEmpty()
                    this.highlights.clear()
                    this.highlights.addAll(newItems)
                    this.notifyDataSetChanged()
                }
                return Unit
            }
            else -> {
                val res = update as TranslateAction
                if (res.action == TranslateActionEnum.TranslateResponse) {
                    if (res.type.startsWith("highlight_") && res.data.isNotEmpty()) {
                        // find searches anywhere in the type, so "highlight_42" gives 42.
                        // "highlight_orignal_text" has no digits after the underscore, so it gives
                        // null and is ignored.
                        val hid = "highlight_(\\d+)".toRegex().find(res.type)?.groupValues?.get(1)?.toIntOrNull()
                        if (hid != null) {
                            val reqData = fragment.highlightListAdapter
                            val text = res.data
                            // Only the first item with that id is updated. If no item matches, pos
                            // is -1 and nothing changes.
                            val pos = reqData.highlights.indexOfFirst { hl -> hl.id == hid }
                            if (pos != -1) {
                                // The item is changed in place, and only its row is rebound.
                                reqData.highlights[pos].translate_result = text
                                reqData.notifyItemChanged(pos)
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
