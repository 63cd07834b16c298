package com.wellero.android.customView

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import app.task.LinkSpan
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R

/**
 * A text view for long texts (abstracts, captions, highlight texts). A text longer than
 * [collapsedLength] shows its start and an "expand" tip; the tip (LinkSpan kind 0) flips
 * [expanded] and sets the text again, which then ends with a "collapse" tip.
 */
class CollapsedTextView(context: Context, attrs: AttributeSet?) : MaterialTextView(context, attrs) {
    // The text as last set, without the tip
    var originalText: CharSequence? = null
    var expanded = false
    // False shows every text whole, with no tip
    var toggleEnabled = true
    // Cleared by a tap on the tip, so that tap does not reach the view's own click listener too
    var handleViewClick = true
    // 0 draws the tip in the link colour
    var tipsColor = 0
    var tipsUnderline = false
    var collapsedLength = 200

    override fun setText(text: CharSequence?, type: BufferType?) {
        originalText = text
        // TextView's constructor sets a text before the fields above are set (toggleEnabled false).
        if (!toggleEnabled || text == null || text.length <= collapsedLength) {
            super.setText(text, type)
            return
        }
        val shown = SpannableStringBuilder(if (expanded) text else text.subSequence(0, collapsedLength))
            .append(if (expanded) " " else "… ")
        val tip = context.getString(if (expanded) R.string.collapse_text else R.string.expand_text)
        shown.append(tip, LinkSpan(this, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        movementMethod = LinkMovementMethod.getInstance()
        super.setText(shown, BufferType.SPANNABLE)
    }

    override fun performClick(): Boolean {
        if (!handleViewClick) {
            handleViewClick = true
            return true
        }
        return super.performClick()
    }
}
