/*
 * Holds the root LinearLayout and the CopyTextView for the original text of a block. There is no
 * inflate or bind method, so the caller looks up both views and passes them to the public
 * constructor.
 */
package com.wellero.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.customView.CopyTextView;

/**
 * Binding of fragment_text_block_original, built by OriginalTextFragment.
 */
public final class FragmentTextBlockOriginalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CopyTextView translationResult;

    public FragmentTextBlockOriginalBinding(@NonNull LinearLayout rootView, @NonNull CopyTextView translationResult) {
        this.rootView = rootView;
        this.translationResult = translationResult;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
