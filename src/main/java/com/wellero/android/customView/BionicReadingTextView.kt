/*
 * A text view that passes every selection change to an optional callback, after the platform has
 * handled it.
 */
package com.wellero.android.customView

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView

class BionicReadingTextView(
    context: Context,
    attrs: AttributeSet?
) : MaterialTextView(context, attrs, 0) {
    var onSelectionChangedListener: ((selStart: Int, selEnd: Int) -> Unit)? = null

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // While no listener is set, the safe call does nothing.
        onSelectionChangedListener?.invoke(selStart, selEnd)
    }

}
