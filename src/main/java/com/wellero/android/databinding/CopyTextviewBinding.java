/*
 * Holds the NestedScrollView root of copy_textview and the BionicReadingTextView it contains.
 * There is no inflate or bind here, so whoever constructs it supplies both views, and the
 * constructor stores them as given.
 */
package com.wellero.android.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.customView.BionicReadingTextView;

/**
 * Binding of copy_textview, built by CopyTextView.
 */
public final class CopyTextviewBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final BionicReadingTextView text;

    public CopyTextviewBinding(@NonNull NestedScrollView rootView, @NonNull BionicReadingTextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }
}
