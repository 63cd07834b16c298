/*
 * Wraps dialog_create_project, whose only bound child is the text input held in message. inflate
 * creates the layout, optionally attaches it to parent, and passes the root to bind. bind finds
 * the input and returns the binding, or throws a NullPointerException naming the id.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.FrameLayout;
import com.google.android.material.textfield.TextInputEditText;

import com.wellero.android.R;

/**
 * Binding of dialog_create_project: the name field of the create-project dialog.
 */
public final class DialogCreateProjectBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputEditText message;

    private DialogCreateProjectBinding(@NonNull FrameLayout rootView, @NonNull TextInputEditText message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCreateProjectBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed so the inflater can create layout params for it. attachToRoot stays
        // false so the returned view is the layout's own FrameLayout root, and the explicit
        // addView below needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_create_project, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCreateProjectBinding bind(@NonNull View rootView) {
        // The first view not found is named in the exception.
        int id;
        // The labeled block lets a failed lookup break out to one shared throw, with id holding
        // the id just tried. With a single view here, a null result always yields a message naming
        // R.id.message.
        missingId: {
            id = R.id.message;
            TextInputEditText message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            return new DialogCreateProjectBinding((FrameLayout) rootView, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
