package app.task

import android.text.TextPaint
import com.wellero.android.customView.CollapsedTextView

// LinkSpan kind 0, moved here unchanged: the expand/collapse tip of a collapsible
// CollapsedTextView. CollapsedTextView is a plain TextView here and builds no such span, so
// nothing builds this kind; it stays out of the build.
private fun LinkSpan.collapsedClick(target: Any, kind: Int) {
        when (kind) {
            0 -> {
                val v = target as CollapsedTextView
                if (v.toggleEnabled) {
                    // handleViewClick is cleared before expanded is flipped, and originalText is
                    // set again afterwards under the new state.
                    v.handleViewClick = false
                    v.expanded = !v.expanded
                    v.setText(v.originalText)
                }
            }
        }
}

private fun LinkSpan.collapsedDrawState(target: Any, kind: Int, ds: TextPaint) {
        when (kind) {
            0 -> {
                val v = target as CollapsedTextView
                // A tipsColor of 0 means no custom colour, so the paint's link colour is used.
                ds.color = if (v.tipsColor == 0) ds.linkColor else v.tipsColor
                ds.isUnderlineText = v.tipsUnderline
            }
        }
}
