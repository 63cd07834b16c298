/*
 * Wraps dialog_search: a text input, a text view, a progress bar and a RecyclerView under a
 * LinearLayout root. Two inflate overloads exist: the one-argument form forwards with a null
 * parent and no attaching, and both end in bind. bind checks each view in turn inside a labeled
 * block and throws when any is absent.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputEditText;

import com.wellero.android.R;

/**
 * Binding of dialog_search: the search field, its progress, the no-result text and the result list.
 */
public final class DialogSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText searchInput;

    @NonNull
    public final TextView searchNoResult;

    @NonNull
    public final ProgressBar searchProgress;

    @NonNull
    public final RecyclerView searchRecyclerview;

    private DialogSearchBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText searchInput, @NonNull TextView searchNoResult, @NonNull ProgressBar searchProgress, @NonNull RecyclerView searchRecyclerview) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.searchNoResult = searchNoResult;
        this.searchProgress = searchProgress;
        this.searchRecyclerview = searchRecyclerview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from a container and must be added by
        // the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSearchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the inflated root rather than parent, which the
        // cast in bind relies on. Attaching is done by hand afterwards, so parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSearchBinding bind(@NonNull View rootView) {
        // The first view not found is named in the exception.
        int id;
        // Each break skips to the throw with id set to the view just tried. For example, if
        // search_input and search_no_result are found but search_progress is not, the message
        // names search_progress and search_recyclerview is never looked up.
        missingId: {
            id = R.id.search_input;
            TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.search_no_result;
            TextView searchNoResult = ViewBindings.findChildViewById(rootView, id);
            if (searchNoResult == null) {
                break missingId;
            }

            id = R.id.search_progress;
            ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
            if (searchProgress == null) {
                break missingId;
            }

            id = R.id.search_recyclerview;
            RecyclerView searchRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (searchRecyclerview == null) {
                break missingId;
            }
            // Reached only after all four lookups succeed; the root must be a LinearLayout or the
            // cast throws ClassCastException.
            return new DialogSearchBinding((LinearLayout) rootView, searchInput, searchNoResult, searchProgress, searchRecyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
