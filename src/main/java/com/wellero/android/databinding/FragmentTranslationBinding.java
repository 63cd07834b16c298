/*
 * Inflates fragment_translation and wraps its copy and highlight buttons, the Free/AI tab row and
 * the ViewPager2 that pages between them. The constructor is private, so inflate is the only way
 * to build it. It inflates detached, adds the root to the parent if asked, and then looks up each
 * child by ID.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.wellero.android.R;

/**
 * Binding of fragment_translation: the translation sheet with its Free/AI pager.
 */
public final class FragmentTranslationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton copyOriginalButton;

    @NonNull
    public final MaterialButton createHighlightButton;

    /**
     * Wraps the included tab row through TabTranslationBinding.bind, whose root is the TabLayout
     * itself.
     */
    @NonNull
    public final TabTranslationBinding tabTranslation;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentTranslationBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton copyOriginalButton,
            @NonNull MaterialButton createHighlightButton, @NonNull TabTranslationBinding tabTranslation,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.copyOriginalButton = copyOriginalButton;
        this.createHighlightButton = createHighlightButton;
        this.tabTranslation = tabTranslation;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTranslationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still uses the parent to build the root's layout
        // params, and leaves adding the view to the next step.
        View root = inflater.inflate(R.layout.fragment_translation, parent, false);
        // A null parent means the view is not attached, even when attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentTranslationBinding((LinearLayout) root, root.findViewById(R.id.copy_original_button),
                root.findViewById(R.id.create_highlight_button),
                TabTranslationBinding.bind(root.findViewById(R.id.tab_translation)), root.findViewById(R.id.view_pager));
    }
}
