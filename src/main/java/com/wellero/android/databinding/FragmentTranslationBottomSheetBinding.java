/*
 * Pairs the translation text of the bottom sheet with the progress container shown around it,
 * under a LinearLayout root. There is no inflate or bind method here, so the caller finds the
 * views and uses the public constructor.
 */
package com.wellero.android.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.customView.CopyTextView;

/**
 * Binding of fragment_translation_bottom_sheet, built by TranslationBottomSheetFragment.
 */
public final class FragmentTranslationBottomSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is a RelativeLayout, not a ProgressBar widget, so showing or hiding it affects the
     * whole container.
     */
    @NonNull
    public final RelativeLayout progressbar;

    @NonNull
    public final CopyTextView translationResult;

    public FragmentTranslationBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout progressbar,
            @NonNull CopyTextView translationResult) {
        this.rootView = rootView;
        this.progressbar = progressbar;
        this.translationResult = translationResult;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
