/*
 * Wraps a view whose child with id title is its only field. bind requires rootView to be a
 * LinearLayout with that child, and throws ClassCastException or NullPointerException otherwise.
 * Both constructors keep only the text view; the one that takes a ViewGroup ignores that argument.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TitleTextBinding  {

    public final android.widget.TextView titleView;
    public TitleTextBinding(ViewGroup root
            , android.widget.TextView titleView) {
        this.titleView = titleView;
    }

    public static TitleTextBinding bind(View rootView) {
        // Begin Lookups
        LinearLayout root = (LinearLayout) rootView;
        // The LinearLayout cast runs before this lookup, so a wrong root type fails before the
        // title check.
        TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.wellero.android.R.id.title);
        if (titleView == null) {
            String missingId = rootView.getResources().getResourceName(com.wellero.android.R.id.title);
            throw new NullPointerException("Missing required view with ID: "+ missingId);
        }
        // End Lookups
        return new TitleTextBinding(titleView);
    }

    public TitleTextBinding(android.widget.TextView titleView) {
        this.titleView = titleView;
    }
}
