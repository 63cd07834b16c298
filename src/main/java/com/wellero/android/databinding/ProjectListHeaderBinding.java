/*
 * Binds the projects drawer header, a LinearLayout with a close button. inflate creates the view
 * detached, optionally adds it to the parent, and hands the root to bind. bind looks up the button
 * and throws if it is absent.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellero.android.R;

/**
 * Binding of project_list_header, included at the top of the projects drawer.
 */
public final class ProjectListHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    private ProjectListHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProjectListHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.project_list_header, parent, false);
        // addView is called on parent without a check, so attachToParent true requires a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProjectListHeaderBinding bind(@NonNull View rootView) {
        // The first view not found is named in the exception.
        int id;
        // The labeled block lets a failed lookup break out to the shared error path while id still
        // holds the ID of the missing view.
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            return new ProjectListHeaderBinding((LinearLayout) rootView, closeButton);
        }
        // getResourceName turns the numeric ID into a full name in package:type/entry form, ending
        // in id/close_button here, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
