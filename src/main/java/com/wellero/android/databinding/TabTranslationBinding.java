/*
 * Wraps the tab row, whose root is itself the TabLayout, so tabTranslation and getRoot return the
 * same view.
 */
package com.wellero.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * Binding of tab_translation: the Free/AI tab row, included as tab_translation.
 */
public final class TabTranslationBinding implements ViewBinding {
    @NonNull
    public final TabLayout tabTranslation;

    public TabTranslationBinding(@NonNull TabLayout tabTranslation) {
        this.tabTranslation = tabTranslation;
    }

    @Override
    @NonNull
    public TabLayout getRoot() {
        return tabTranslation;
    }

    @NonNull
    public static TabTranslationBinding bind(@NonNull View rootView) {
        // bind only casts and does no child lookup. A root that is not a TabLayout throws
        // ClassCastException.
        return new TabTranslationBinding((TabLayout) rootView);
    }
}
