/*
 * Wraps fragment_highlights_tab: a text view, a RecyclerView and an included title bar kept as its
 * own TitleBarBinding. bind looks up the three views in order and wraps the title bar view with
 * TitleBarBinding.bind. It throws naming the first id not found. There is no inflate here, so the
 * caller provides an already inflated LinearLayout root.
 */
package com.wellero.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TitleBarBinding;
import com.wellero.android.R;

/**
 * Binding of fragment_highlights_tab: the title bar, the highlight list and its empty message.
 */
public final class FragmentHighlightsTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView highlightError;

    @NonNull
    public final RecyclerView highlightList;

    /**
     * Holds the result of TitleBarBinding.bind on the title_bar view, not the view itself.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    private FragmentHighlightsTabBinding(@NonNull LinearLayout rootView, @NonNull TextView highlightError,
            @NonNull RecyclerView highlightList, @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.highlightError = highlightError;
        this.highlightList = highlightList;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHighlightsTabBinding bind(@NonNull View rootView) {
        int id = R.id.highlight_error;
        TextView highlightError = ViewBindings.findChildViewById(rootView, id);
        if (highlightError != null) {
            id = R.id.highlight_list;
            RecyclerView highlightList = ViewBindings.findChildViewById(rootView, id);
            if (highlightList != null) {
                id = R.id.title_bar;
                // Found as a plain View because only TitleBarBinding.bind uses its type. That call
                // runs after all three null checks pass, so any exception it throws comes after
                // them.
                View titleBar = ViewBindings.findChildViewById(rootView, id);
                if (titleBar != null) {
                    return new FragmentHighlightsTabBinding((LinearLayout) rootView, highlightError,
                            highlightList, TitleBarBinding.bind(titleBar));
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
