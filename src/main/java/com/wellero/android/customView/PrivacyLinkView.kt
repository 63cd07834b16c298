/*
 * Combines the checkbox and agreement text of view_privacy_link into one view. The layout is
 * inflated with this view as its parent when the object is built.
 */
package com.wellero.android.customView

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import app.task.LinkSpan
import com.wellero.android.databinding.ViewPrivacyLinkBinding

/**
 * A checkbox with an agreement text; the text is one link (LinkSpan kind 2) to [linkUrl].
 */
class PrivacyLinkView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val binding = ViewPrivacyLinkBinding.inflate(LayoutInflater.from(context), this)
    var linkUrl: String = ""

    fun setChecked(checked: Boolean) {
        binding.checkBox.isChecked = checked
    }

    fun setAgreement(html: String, link: String) {
        // Stored before the span is made, so the span can read the new address.
        linkUrl = link
        val text = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Spans the whole text, from 0 to its length, so every part of the parsed text is
        // clickable.
        text.setSpan(LinkSpan(this, 2), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.text.text = text
        binding.text.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setOnCheckChangedListener(listener: (Boolean) -> Unit) {
        // Replaces any earlier listener; setChecked also reports through it when the state
        // changes.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }
}
