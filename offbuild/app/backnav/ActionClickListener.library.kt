package app.backnav

import android.text.method.PasswordTransformationMethod

// ActionClickListener kinds 4, 7, 8 and 9, moved here unchanged: they are Material internals (the
// date picker's click, the text field's clear-text, dropdown and password-toggle end icons) that
// Material runs itself. Nothing in the app builds these kinds; they stay out of the build.
internal fun ActionClickListener.materialClick() {
        when (action) {
            4 -> {
                val scope = (actionTarget as com.google.android.material.datepicker.m_2)
                scope.h0()
                throw NullPointerException()
            }

            7 -> {
                val scope = (actionTarget as l8.d_2)
                // If the field is absent, the click does nothing.
                scope.i?.let { editText ->
                    editText.text?.clear()
                    scope.p()
                }
            }

            8 -> {
                val scope = (actionTarget as l8.k_2)
                scope.t()
            }

            9 -> {
                val scope = (actionTarget as l8.v_2)
                scope.f?.let {
                    // The selection end is saved so the cursor can be put back after the
                    // transformation method changes.
                    val selectionEnd = it.selectionEnd
                    if (it.transformationMethod is PasswordTransformationMethod)
                        it.transformationMethod = null
                    else
                        it.transformationMethod = PasswordTransformationMethod.getInstance()

                    // A negative end means there is no selection, so nothing is restored.
                    if (selectionEnd >= 0)
                        it.setSelection(selectionEnd)

                    scope.p()
                }
            }
        }
}
