/*
 * Holds the root of fragment_text_block together with an ImageView, three floating action buttons,
 * a FrameLayout and a second RelativeLayout. There is no inflate or bind: the public constructor
 * stores the seven views as given. The code that builds it decides which view fills each field,
 * including whether rootLayout is the same object as rootView.
 */
package com.wellero.android.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding of fragment_text_block, built by TextBlockDialogFragment; its root is root_layout.
 */
public final class FragmentTextBlockBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final FloatingActionButton highlightButton;

    /**
     * A second RelativeLayout field besides rootView; getRoot returns rootView, not this field.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final FloatingActionButton textBlockMenu;

    @NonNull
    public final FloatingActionButton translateButton;

    @NonNull
    public final FrameLayout translationLayout;

    public FragmentTextBlockBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton,
            @NonNull FloatingActionButton highlightButton, @NonNull RelativeLayout rootLayout,
            @NonNull FloatingActionButton textBlockMenu, @NonNull FloatingActionButton translateButton,
            @NonNull FrameLayout translationLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.highlightButton = highlightButton;
        this.rootLayout = rootLayout;
        this.textBlockMenu = textBlockMenu;
        this.translateButton = translateButton;
        this.translationLayout = translationLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
