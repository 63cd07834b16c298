/*
 * Holds the root of the error_info layout together with its button and text view, so both can be
 * reached from one object.
 */
package com.wellero.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.R;

/**
 * Binding of error_info: the translation error text with its retry/upgrade button, included as
 * error_info_layout; layout is the included root.
 */
public final class ErrorInfoBinding implements ViewBinding {
    /**
     * The root itself; getRoot returns this same object.
     */
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final Button button;

    @NonNull
    public final TextView text;

    public ErrorInfoBinding(@NonNull LinearLayout layout, @NonNull Button button, @NonNull TextView text) {
        this.layout = layout;
        this.button = button;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return layout;
    }

    @NonNull
    public static ErrorInfoBinding bind(@NonNull View rootView) {
        // findViewById searches rootView and its descendants, and the given root is cast to
        // LinearLayout, so a root of another type throws ClassCastException.
        return new ErrorInfoBinding((LinearLayout) rootView, rootView.findViewById(R.id.button), rootView.findViewById(R.id.text));
    }
}
