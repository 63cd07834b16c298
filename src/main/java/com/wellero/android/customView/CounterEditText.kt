/*
 * A composite layout with a label, a static text view and a counter-limited input field. The
 * editEnabled flag switches between showing the text and editing it. The text setter writes the
 * value into both views and shows the static one, while the getter reads only the input field.
 * Leaving edit mode copies the typed text back into the static view. Labels, text, hint and
 * maximum length come from XML attributes in init, and a click on the edit icon goes to
 * ActionClickListener with code 6.
 */
package com.wellero.android.customView

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import com.wellero.android.databinding.EditTextCounterBinding
import app.backnav.ActionClickListener

/**
 * - setter for `editEnabled`
 *      - focus edit field and show keyboard when set to `true`
 *      - collapses edit field when set to `false`
 */
class CounterEditText(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {
    /**
     * The binding is assembled in init from views found by ID.
     */
    private val binding: EditTextCounterBinding

    /**
     * When attributes are given, init replaces this with the maxLength attribute, which defaults
     * to 1 shl 12 = 4096. Each assignment updates the TextInputLayout counter.
     */
    var maxLength: Int = 5000
        set(value) {
            field = value
            setCounterMaxLength(value)
        }

    private fun setCounterMaxLength(maxLength: Int) {
        (binding.editField as TextInputLayout).setCounterMaxLength(maxLength)
    }

    val edit: EditText
        get() = binding.edit as TextInputEditText

    var text: String?
        get() {
            return (binding.edit as TextInputEditText).text?.toString()
        }
        set(value) {
            (binding.content as MaterialTextView).text = value
            (binding.content as MaterialTextView).setVisibility(View.VISIBLE)
            (binding.edit as TextInputEditText).setText(value)
            (binding.edit as TextInputEditText).setVisibility(View.GONE)
        }
    var hint: String
        get() {
            // A null hint comes back as the string "null" because of the template.
            return "${(binding.edit as TextInputEditText).hint}"
        }
        set(value) {
            (binding.edit as TextInputEditText).setHint(value)
        }
    var labelText: String
        get() = "${(binding.label as TextView).text}"
        set(value) {
            (binding.label as TextView).text = value
        }
    var editEnabled: Boolean = false
        @SuppressLint("ResourceAsColor")
        set(value) {
            // The flag is stored before the views change. On true, text "abc" puts the cursor at
            // 3, and the keyboard is requested with SHOW_IMPLICIT.
            field = value
            if (value) {
                // show edit field
                (binding.editField as TextInputLayout).setVisibility(VISIBLE)
                (binding.edit as TextInputEditText).apply {
                    setVisibility(VISIBLE)
                    requestFocus()
                    // move cursor to end of text
                    if (!this.text.isNullOrEmpty()) {
                        this.setSelection(this.text!!.length)
                    }
                    // show keyboard
                    val imm = context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    imm.showSoftInput(
                        this,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
                // hide static text
                (binding.content as MaterialTextView).setVisibility(View.GONE)

                (binding.editIcon as ImageView).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.gray)))
            } else {
                // hide edit field and show text field
                (binding.editField as TextInputLayout).setVisibility(View.GONE)
                (binding.edit as TextInputEditText).apply {
                    setVisibility(View.GONE)
                    // hide keyboard
                    val imm = context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    imm.hideSoftInputFromWindow(this.windowToken, 0)
                }

                (binding.editIcon as ImageView).setImageTintList(ColorStateList.valueOf(context.getColor(R.color.defaultStyleGreen)))

                // Leaving edit mode hides the static view when nothing was typed. Otherwise it
                // shows the typed text.
                if ((binding.edit as TextInputEditText).text.isNullOrEmpty()) {
                    (binding.content as MaterialTextView).setVisibility(View.GONE)
                } else {
                    // show text if it's not null
                    (binding.content as MaterialTextView).apply {
                        text = (binding.edit as TextInputEditText).text
                        setVisibility(View.VISIBLE)
                    }
                }
            }
        }

    init {
        // The layout is inflated with this as its parent for layout parameters but not attached,
        // and addView then attaches it.
        val root = LayoutInflater.from(context).inflate(R.layout.edit_text_counter,this,false)
        addView(root)
        val content = ViewBindings.findChildViewById<MaterialTextView>(root, R.id.content)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.content))
        val edit = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.edit)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.edit))
        val editIcon = ViewBindings.findChildViewById<ImageView>(root, R.id.edit_icon)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.edit_icon))
        val editField = ViewBindings.findChildViewById<TextInputLayout>(root, R.id.editfield)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.editfield))
        val label = ViewBindings.findChildViewById<TextView>(root, R.id.label)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.label))
        binding = EditTextCounterBinding(content, edit, editIcon, editField, label)

        editIcon.setOnClickListener(
            ActionClickListener(6, this)
        )

        // The keyboard shows a Done action instead of a newline.
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE)

        attrs?.let {
            // Styleable indices are read as 1 label, 3 text, 0 hint and 2 maxLength, each through
            // its property setter. The typed array is recycled even if a read throws.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CounterEditText)
            try {
                labelText = typedArray.getString(1) ?: ""
                text = typedArray.getString(3) ?: ""
                hint = typedArray.getString(0) ?: ""
                maxLength = typedArray.getInteger(2, 1 shl 12)
            } finally {
                typedArray.recycle()
            }
        }
    }
}
