/*
 * Wraps one row of the colour spinner: a view showing the colour and a text view beside it. bind
 * looks up colorView and then textView under the given root and builds the object only when both
 * are found. Otherwise it throws with the resource name of the first id not found, and a root that
 * is not a LinearLayout fails at the cast.
 */
package com.wellero.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellero.android.R;

/**
 * Binding of color_spinner_item: one colour of the create-tag colour spinner.
 */
public final class ColorSpinnerItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View colorView;

    @NonNull
    public final TextView textView;

    private ColorSpinnerItemBinding(@NonNull LinearLayout rootView, @NonNull View colorView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.colorView = colorView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorSpinnerItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the throw below names the view not found. For
        // example, when colorView is present but textView is not, the message names textView.
        int id = R.id.colorView;
        View colorView = ViewBindings.findChildViewById(rootView, id);
        if (colorView != null) {
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                return new ColorSpinnerItemBinding((LinearLayout) rootView, colorView, textView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
