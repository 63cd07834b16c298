/*
 * Wraps dialog_create_tag: a text input for the tag name, two spinners, and a create button under
 * a LinearLayout root. inflate creates the layout and delegates to bind. bind checks the four
 * views in a fixed order and builds the object only if all are present. The fields are public and
 * final, so callers reach each view directly and cannot replace it.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.wellero.android.R;

/**
 * Binding of dialog_create_tag: name, colour and parent of a new tag.
 */
public final class DialogCreateTagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Spinner colorSpinner;

    @NonNull
    public final MaterialButton createButton;

    @NonNull
    public final Spinner parentSpinner;

    @NonNull
    public final TextInputEditText tagNameInput;

    /**
     * Private, so instances come only from bind, which has already ensured none of the four views
     * is null.
     */
    private DialogCreateTagBinding(@NonNull LinearLayout rootView, @NonNull Spinner colorSpinner,
            @NonNull MaterialButton createButton, @NonNull Spinner parentSpinner,
            @NonNull TextInputEditText tagNameInput) {
        this.rootView = rootView;
        this.colorSpinner = colorSpinner;
        this.createButton = createButton;
        this.parentSpinner = parentSpinner;
        this.tagNameInput = tagNameInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCreateTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params while attachToRoot stays false, so root is the
        // LinearLayout itself. When attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.dialog_create_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCreateTagBinding bind(@NonNull View rootView) {
        // Checks run in the order color_spinner, create_button, parent_spinner, tag_name_input,
        // and id holds the one being tried. If the colour spinner and button exist but
        // parent_spinner does not, the exception names parent_spinner even when tag_name_input is
        // also absent.
        int id = R.id.color_spinner;
        Spinner colorSpinner = ViewBindings.findChildViewById(rootView, id);
        if (colorSpinner != null) {
            id = R.id.create_button;
            MaterialButton createButton = ViewBindings.findChildViewById(rootView, id);
            if (createButton != null) {
                id = R.id.parent_spinner;
                Spinner parentSpinner = ViewBindings.findChildViewById(rootView, id);
                if (parentSpinner != null) {
                    id = R.id.tag_name_input;
                    TextInputEditText tagNameInput = ViewBindings.findChildViewById(rootView, id);
                    if (tagNameInput != null) {
                        return new DialogCreateTagBinding((LinearLayout) rootView, colorSpinner,
                                createButton, parentSpinner, tagNameInput);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
