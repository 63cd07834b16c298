/*
 * Inflates fragment_translation_mode_tab and collects the tab row, the upgrade button, the
 * error-info block, the usage row with its text, and the free hint. Only inflate builds it. It
 * inflates detached, adds the root to the parent when asked, and then finds each view by ID. The
 * tab row and the error block are each wrapped in their own binding.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.wellero.android.R;

/**
 * Binding of fragment_translation_mode_tab: the mode tabs with the error, usage and upgrade rows.
 */
public final class FragmentTranslationModeTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabTranslationBinding tabTranslation;

    @NonNull
    public final MaterialTextView upgradeButton;

    @NonNull
    public final ErrorInfoBinding errorInfoLayout;

    @NonNull
    public final LinearLayout usageLayout;

    @NonNull
    public final MaterialTextView usageInfo;

    @NonNull
    public final LinearLayout freeHintLayout;

    private FragmentTranslationModeTabBinding(@NonNull LinearLayout rootView, @NonNull TabTranslationBinding tabTranslation,
            @NonNull MaterialTextView upgradeButton, @NonNull ErrorInfoBinding errorInfoLayout,
            @NonNull LinearLayout usageLayout, @NonNull MaterialTextView usageInfo, @NonNull LinearLayout freeHintLayout) {
        this.rootView = rootView;
        this.tabTranslation = tabTranslation;
        this.upgradeButton = upgradeButton;
        this.errorInfoLayout = errorInfoLayout;
        this.usageLayout = usageLayout;
        this.usageInfo = usageInfo;
        this.freeHintLayout = freeHintLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTranslationModeTabBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root the parent's layout params
        // without adding it yet.
        View root = inflater.inflate(R.layout.fragment_translation_mode_tab, parent, false);
        // Unlike FragmentTranslationBinding, there is no null check on parent here, so
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The tab row and the error block are bound from their include roots, so their bindings
        // read the views under those roots. The other four views are taken as found.
        return new FragmentTranslationModeTabBinding((LinearLayout) root,
                TabTranslationBinding.bind(root.findViewById(R.id.tab_translation)), root.findViewById(R.id.upgrade_button),
                ErrorInfoBinding.bind(root.findViewById(R.id.error_info_layout)), root.findViewById(R.id.usage_layout),
                root.findViewById(R.id.usage_info), root.findViewById(R.id.free_hint_layout));
    }
}
