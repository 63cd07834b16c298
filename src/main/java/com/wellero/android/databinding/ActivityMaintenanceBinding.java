/*
 * Binds the maintenance screen: two text views and a refresh button under a LinearLayout root.
 * Both inflate methods end in bind, which looks the three children up in a fixed order and stops
 * at the first one that is absent.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import com.wellero.android.R;

/**
 * Binding of activity_maintenance: end time, contact link and refresh button.
 */
public final class ActivityMaintenanceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView contactUs;

    @NonNull
    public final TextView endTime;

    @NonNull
    public final MaterialButton refreshButton;

    private ActivityMaintenanceBinding(@NonNull LinearLayout rootView, @NonNull TextView contactUs, @NonNull TextView endTime, @NonNull MaterialButton refreshButton) {
        this.rootView = rootView;
        this.contactUs = contactUs;
        this.endTime = endTime;
        this.refreshButton = refreshButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and attachToParent false, so the caller adds the root
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout parameters. Attaching is done by the addView
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_maintenance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMaintenanceBinding bind(@NonNull View rootView) {
        // The first view not found is named in the exception.
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the id just
        // tried. The return inside is reached only when all three views are found.
        missingId: {
            id = R.id.contact_us;
            TextView contactUs = ViewBindings.findChildViewById(rootView, id);
            if (contactUs == null) {
                break missingId;
            }

            id = R.id.end_time;
            TextView endTime = ViewBindings.findChildViewById(rootView, id);
            if (endTime == null) {
                break missingId;
            }

            id = R.id.refresh_button;
            MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }
            // The root is cast to LinearLayout only here, after all lookups succeed.
            return new ActivityMaintenanceBinding((LinearLayout) rootView, contactUs, endTime, refreshButton);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
