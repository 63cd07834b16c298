/*
 * A layout that wraps a selectable text view from copy_textview and shows its text either plain or
 * followed by a tinted, clickable copy icon. Copy mode is off after every text change and after
 * selection is switched on. enableCopy turns it back on, but only for non-empty, non-selectable
 * text. setupTextView must be called to apply styling, the stored font size and the custom
 * selection menu, and to forward selection changes to onSelectionChangedListener.
 */
package com.wellero.android.customView

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.preference.PreferenceManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import com.google.android.material.color.MaterialColors
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.databinding.CopyTextviewBinding
import com.wellero.android.model.TextBlockTextSize
import app.task.CopyTextActionModeCallback
import app.task.LinkSpan

class CopyTextView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val binding: CopyTextviewBinding
    /**
     * When true, renderText appends the copy icon, and every new text resets it to false.
     */
    var copyEnabled = false

    var text: CharSequence = ""
        set(text) {
            field = text
            copyEnabled = false
            renderText()
        }

    var selectable: Boolean = false
        set(selectable) {
            field = selectable
            if (selectable) {
                copyEnabled = false
                renderText()
            }
            binding.text.apply {
                setTextIsSelectable(selectable)
                isFocusable = selectable
                isClickable = selectable
                isLongClickable = selectable
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The inflated root is attached here rather than in init, so it is added only when this
        // view comes from XML inflation.
        addView(binding.root)
    }

    init {
        // The view is inflated with no parent. A missing R.id.text child throws with the resource
        // name.
        val view = LayoutInflater.from(context).inflate(R.layout.copy_textview, null, false)
        val owner = view as NestedScrollView
        val target = ViewBindings.findChildViewById<BionicReadingTextView>(view, R.id.text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.text)
            )
        binding = CopyTextviewBinding(owner, target)
    }

    fun renderText() {
        // On the plain path, the movement method is cleared only when not selectable, so selection
        // handling stays in place.
        if (!copyEnabled || text.isEmpty()) {
            binding.text.text = text
            if (!selectable) {
                binding.text.movementMethod = null
            }
            return
        }

        // mutate() keeps the tint from changing other users of the same drawable. If the drawable
        // can't be loaded, the text already shown stays as it is.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_content_copy_24dp)?.mutate() ?: return
        // The 22 dp icon size is converted to pixels, for example 44 px at density 2.0.
        val iconSize = (22 * resources.displayMetrics.density).toInt()
        drawable.setBounds(0, 0, iconSize, iconSize)
        drawable.setTint(MaterialColors.getColor(binding.text, R.attr.colorPrimary))

        val ssb = SpannableStringBuilder(text).apply {
            // Two no-break spaces and an object replacement character are appended, and the spans
            // cover only that last character. For "Hi" the length becomes 5, so start is 4 and end
            // is 5.
            append("\u00A0\u00A0\uFFFC")
            val start = length - 1
            val end = length
            setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(LinkSpan(this@CopyTextView, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.text.apply {
            highlightColor = Color.TRANSPARENT
            // LinkMovementMethod delivers taps to the span, and the transparent highlight hides
            // the tap highlight.
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
            setText(ssb)
        }
    }

    fun enableCopy() {
        if (text.isEmpty() || selectable) {
            return
        }
        copyEnabled = true
        renderText()
    }

    fun setTextSize(size: Float) {
        // The one-argument setTextSize uses scaled-pixel units.
        binding.text.setTextSize(size)
    }

    fun setupTextView() {
        binding.text.apply {
            // copy function
            setTextIsSelectable(true)
            isFocusable = true
            isFocusableInTouchMode = true
            isLongClickable = true

            // style
            isSingleLine = false
            letterSpacing = 0.1F
            setLineSpacing(0f, 1.5f)
            setTextColor(context.getColor(R.color.textColor))
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
            breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY

            // The size comes from the "textblock_font_size" preference, defaulting to SMALL. -1 is
            // used only if the preferences object is null.
            val defaultSize = TextBlockTextSize.SMALL.value
            val appContext = App.appContext
            val sharedPreferences = appContext.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(appContext),
                Context.MODE_PRIVATE
            )
            textSize = sharedPreferences?.getFloat("textblock_font_size", defaultSize) ?: -1.0F

            customSelectionActionModeCallback = CopyTextActionModeCallback()
        }

        // The outer listener is read on each change, so it can be set before or after this call.
        binding.text.onSelectionChangedListener = { selStart, selEnd ->
            onSelectionChangedListener?.invoke(selStart, selEnd)
        }
    }

    var onSelectionChangedListener: ((selStart: Int, selEnd: Int) -> Unit)? = null
}
