/*
 * Inflates reading_mode_menu on its own and binds its two mode choices. inflate passes no parent,
 * so the root gets no layout params from a parent and is never attached here. The caller decides
 * where it goes.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellero.android.R;

/**
 * Binding of reading_mode_menu: the reader's choice between the PDF and the AI reflow.
 */
public final class ReadingModeMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView pdfOriginalMode;
    @NonNull
    public final TextView aiReflowMode;

    private ReadingModeMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView pdfOriginalMode, @NonNull TextView aiReflowMode) {
        this.rootView = rootView;
        this.pdfOriginalMode = pdfOriginalMode;
        this.aiReflowMode = aiReflowMode;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReadingModeMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null root, the top view's own layout_ attributes are not turned into layout
        // params at this point.
        View root = inflater.inflate(R.layout.reading_mode_menu, null, false);
        TextView pdf = ViewBindings.findChildViewById(root, R.id.pdfOriginalMode);
        TextView ai = ViewBindings.findChildViewById(root, R.id.aiReflowMode);
        // Both views are looked up before the check. If both are missing, the message names
        // pdfOriginalMode, and it uses the plain ID name rather than the resource name.
        if (pdf == null || ai == null) {
            throw new NullPointerException("Missing required view with ID: " + (pdf == null ? "pdfOriginalMode" : "aiReflowMode"));
        }
        return new ReadingModeMenuBinding((LinearLayout) root, pdf, ai);
    }
}
