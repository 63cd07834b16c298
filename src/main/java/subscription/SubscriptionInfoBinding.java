/*
 * Wraps a view that already exists as the subscription_info layout, giving typed access to its
 * message text and upgrade button. It has no inflate method: bind finds both views, fails if
 * either is absent, and casts the root to LinearLayout.
 */
package subscription;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellero.android.R;

/**
 * Binding of subscription_info: the non-VIP prompt with its upgrade button (figures and references
 * tabs).
 */
public final class SubscriptionInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final Button upgradeButton;

    private SubscriptionInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView messageView, @NonNull Button upgradeButton) {
        this.rootView = rootView;
        this.messageView = messageView;
        this.upgradeButton = upgradeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscriptionInfoBinding bind(@NonNull View rootView) {
        // Both lookups run before either result is checked. They search only the root's
        // descendants.
        TextView messageView = ViewBindings.findChildViewById(rootView, R.id.messageView);
        Button upgradeButton = ViewBindings.findChildViewById(rootView, R.id.upgradeButton);
        if (messageView == null || upgradeButton == null) {
            // If both views are missing, the message names only messageView.
            throw new NullPointerException("Missing required view with ID: " + (messageView == null ? "messageView" : "upgradeButton"));
        }
        // A root that is not a LinearLayout throws a ClassCastException here.
        return new SubscriptionInfoBinding((LinearLayout) rootView, messageView, upgradeButton);
    }
}
