/*
 * Holds the text-block menu views: a root LinearLayout, the bionic reading SwitchCompat and one
 * TextView per font size. There is no inflate or bind method, so the caller finds the five views
 * and passes them to the public constructor in the order root, switch, large, medium, small.
 */
package com.wellero.android.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of textblock_menu: the bionic reading switch and the three font sizes, built by
 * TextBlockClickListener.
 */
public final class TextblockMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat bionicReadingSwitch;

    @NonNull
    public final TextView largeFont;

    @NonNull
    public final TextView mediumFont;

    @NonNull
    public final TextView smallFont;

    /**
     * The sizes go large, medium, small here. Swapping two TextViews still compiles but wires the
     * wrong size to each field.
     */
    public TextblockMenuBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat bionicReadingSwitch,
            @NonNull TextView largeFont, @NonNull TextView mediumFont, @NonNull TextView smallFont) {
        this.rootView = rootView;
        this.bionicReadingSwitch = bionicReadingSwitch;
        this.largeFont = largeFont;
        this.mediumFont = mediumFont;
        this.smallFont = smallFont;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
