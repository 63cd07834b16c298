/*
 * Handles the three LiveData streams of EditHighlightFragment in one class, with kind selecting
 * the stream. Kind 0 shows the translated text and swaps the translate entry for the result view.
 * Kind 1 redraws the tag group from the current highlight's tags. Any other kind removes the tag
 * views whose id matches the removed tag. Each update is cast without checking to its stream's
 * type, so a kind attached to the wrong stream throws ClassCastException.
 */
package app.reader2

import android.view.View
import android.widget.TextView
import app.result.Result
import app.result.Success
import app.util.AppUtils
import com.wellero.android.model.TagType
import com.wellero.android.model.TranslateAction
import com.wellero.android.model.TranslateActionEnum

class EditHighlightObserver(private val fragment: EditHighlightFragment, private val kind: Int) : (Any?) -> Any {
    // kind 0: translate actions -> TranslateResponse
    // kind 1: tag updates -> TagType.EditHighlight
    // kind 2: tag removals -> TagType.EditHighlight
    override fun invoke(update: Any?): Any {
        when (kind) {
            0 -> {
                val res = update as TranslateAction
                if (res.action == TranslateActionEnum.TranslateResponse) {
                    val text = res.data
                    // Only responses whose type equals this exact string and whose data is
                    // non-empty are shown. Every other response leaves the views unchanged.
                    if ("highlight_orignal_text" == res.type && text.isNotEmpty()) {
                        fragment.binding.translationView.visibility = View.VISIBLE
                        fragment.binding.translationView.text = text
                        fragment.binding.tagBinding.translateLayout.visibility = View.GONE
                        fragment.binding.translateResultView.visibility = View.VISIBLE
                    }
                }
                return Unit
            }
            1 -> {
                val res = update as Result
                if (res is Success<*>) {
                    // The second pair element is ignored. The tags are redrawn from
                    // fragment.highlight.tags, so the result shows whatever that list holds when
                    // the update arrives.
                    val (type, _) = res.value as Pair<*, *>
                    if (type == TagType.EditHighlight) {
                        val hl = fragment.highlight
                        if (hl != null) {
                            fragment.context?.let { AppUtils.renderTags(it, fragment.binding.tagGroup, hl.tags) }
                        }
                    }
                }
                return Unit
            }
            else -> {
                val res = update as Result
                if (res is Success<*>) {
                    val (type, tagId) = res.value as Pair<*, *>
                    if (type == TagType.EditHighlight) {
                        val group = fragment.binding.tagGroup
                        // The id may arrive as any Number and is compared as an Int. A Long 42
                        // matches a view tagged 42.
                        val target = (tagId as Number).toInt()
                        // Walking from the last index down keeps the indices still to visit valid
                        // after a removal. Every matching view is removed, not only the first.
                        for (i in group.childCount - 1 downTo 0) {
                            val child: View = group.getChildAt(i)
                            if (child is TextView) {
                                // Each TextView child must carry an Int tag, or this cast throws.
                                // Non-TextView children are skipped.
                                val childTagId = child.tag as Int
                                if (target == childTagId) {
                                    group.removeView(child)
                                }
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
