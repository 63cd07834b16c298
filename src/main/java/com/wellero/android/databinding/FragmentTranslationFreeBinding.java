/*
 * Holds the views of the free translation page: the result text, a progress container and the
 * error-info binding. It matches the AI page's binding but has no usage, upgrade or hint rows. The
 * caller looks up each view and calls the public constructor.
 */
package com.wellero.android.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.customView.CopyTextView;

/**
 * Binding of fragment_translation_free, built by TranslationFreeFragment from the looked-up views.
 */
public final class FragmentTranslationFreeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is a nested binding, so the inner views of the included error layout are reached
     * through its fields.
     */
    @NonNull
    public final ErrorInfoBinding errorInfoLayout;

    @NonNull
    public final RelativeLayout progressbar;

    @NonNull
    public final CopyTextView translationResult;

    public FragmentTranslationFreeBinding(@NonNull LinearLayout rootView, @NonNull ErrorInfoBinding errorInfoLayout,
            @NonNull RelativeLayout progressbar, @NonNull CopyTextView translationResult) {
        this.rootView = rootView;
        this.errorInfoLayout = errorInfoLayout;
        this.progressbar = progressbar;
        this.translationResult = translationResult;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
