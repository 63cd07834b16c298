/*
 * Wraps the collapsed_section layout, whose root is itself the translate layout. getRoot and
 * translateLayout therefore return one and the same ConstraintLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.R;

/**
 * Binding of collapsed_section: the translate button section shown beside a translated title.
 */
public final class CollapsedSectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout translateLayout;

    private CollapsedSectionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout translateLayout) {
        this.rootView = rootView;
        this.translateLayout = translateLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollapsedSectionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent so its layout parameters apply, but attached only by the addView
        // below. Parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.collapsed_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollapsedSectionBinding bind(@NonNull View rootView) {
        // No lookup by id is needed; a root that is not a ConstraintLayout throws
        // ClassCastException.
        ConstraintLayout translateLayout = (ConstraintLayout) rootView;
        return new CollapsedSectionBinding(translateLayout, translateLayout);
    }
}
