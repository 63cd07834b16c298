/*
 * Carries the views of the AI translation page: the result text, a progress container, the nested
 * error-info binding, and the usage, upgrade and free-hint rows. There is no inflate or bind
 * method, so the caller finds each view and passes all eight to the public constructor. getRoot
 * then returns the LinearLayout given there.
 */
package com.wellero.android.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textview.MaterialTextView;
import com.wellero.android.customView.CopyTextView;

/**
 * Binding of fragment_translation_ai, built by TranslationAiFragment from the looked-up views.
 */
public final class FragmentTranslationAiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is a nested binding rather than a view, so the inner views of the included error layout
     * are reached through its own fields.
     */
    @NonNull
    public final ErrorInfoBinding errorInfoLayout;

    @NonNull
    public final FlexboxLayout freeHintLayout;

    @NonNull
    public final RelativeLayout progressbar;

    @NonNull
    public final CopyTextView translationResult;

    @NonNull
    public final MaterialTextView upgradeButton;

    @NonNull
    public final MaterialTextView usageInfo;

    @NonNull
    public final LinearLayout usageLayout;

    /**
     * Stores each argument unchanged. The fields are final, so the set of views is fixed for the
     * life of the binding.
     */
    public FragmentTranslationAiBinding(@NonNull LinearLayout rootView, @NonNull ErrorInfoBinding errorInfoLayout,
            @NonNull FlexboxLayout freeHintLayout, @NonNull RelativeLayout progressbar,
            @NonNull CopyTextView translationResult, @NonNull MaterialTextView upgradeButton,
            @NonNull MaterialTextView usageInfo, @NonNull LinearLayout usageLayout) {
        this.rootView = rootView;
        this.errorInfoLayout = errorInfoLayout;
        this.freeHintLayout = freeHintLayout;
        this.progressbar = progressbar;
        this.translationResult = translationResult;
        this.upgradeButton = upgradeButton;
        this.usageInfo = usageInfo;
        this.usageLayout = usageLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
