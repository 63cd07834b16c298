/*
 * Groups five views — a MaterialTextView, a TextInputEditText with its TextInputLayout, an
 * ImageView and a TextView — in one object. Unlike the other classes here, it does not implement
 * ViewBinding and has no root or lookup. The constructor stores whatever it is given, with no
 * annotations or checks.
 */
package com.wellero.android.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * The views of edit_text_counter, which CounterEditText looks up itself and keeps here.
 */
public final class EditTextCounterBinding {
    public final MaterialTextView content;
    public final TextInputEditText edit;
    public final ImageView editIcon;
    public final TextInputLayout editField;
    public final TextView label;

    public EditTextCounterBinding(MaterialTextView content, TextInputEditText edit, ImageView editIcon,
            TextInputLayout editField, TextView label) {
        this.content = content;
        this.edit = edit;
        this.editIcon = editIcon;
        this.editField = editField;
        this.label = label;
    }
}
