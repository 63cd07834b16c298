/*
 * Wraps an included title bar. bind looks up the back button, title and divider under the given
 * view, throws NullPointerException for the first one missing, and returns a binding that holds
 * the root, back button and title. The divider must exist but is not kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.divider.MaterialDivider;

public final class TitleBarBinding  {

    public final LinearLayout rootView;
    public final android.widget.ImageView backButton;
    public final android.widget.TextView titleView;

    public TitleBarBinding(android.widget.LinearLayout rootView
            , android.widget.ImageView backButton
            , android.widget.TextView titleView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleView = titleView;
    }

    /**
     * Checks run in a fixed order: back button, then title, then divider. Each message ends with
     * the full resource name from getResourceName for the missing id.
     */
    public static TitleBarBinding bind(View rootView) {
        // Begin Lookups
        ImageView backButton =
                (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.wellero.android.R.id.back_button);
        if (backButton == null) {
            String missingId = rootView.getResources().getResourceName(com.wellero.android.R.id.back_button);
            throw new NullPointerException("Missing required view with ID: "+ missingId);
        }
        // rootView must be a LinearLayout. The cast comes after the back-button check, so a wrong
        // root type with a missing back button reports the missing view first.
        LinearLayout root = (LinearLayout) rootView;
        TextView titleView =
                (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.wellero.android.R.id.title);
        if (titleView == null) {
            String missingId = rootView.getResources().getResourceName(com.wellero.android.R.id.title);
            throw new NullPointerException("Missing required view with ID: "+ missingId);
        }
        // Looked up only so a layout without the divider is rejected; the result is not stored.
        MaterialDivider divider1 =
                (MaterialDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.wellero.android.R.id.title_divider);
        if (divider1 == null) {
            String missingId = rootView.getResources().getResourceName(com.wellero.android.R.id.title_divider);
            throw new NullPointerException("Missing required view with ID: "+ missingId);
        }
        // End Lookups
        return new TitleBarBinding(
                root, backButton, titleView);
    }
}
