/*
 * Exposes the root and the single container of the fragment_bottom_sheet layout. inflate builds
 * the layout detached, optionally adds it to the parent, and then calls bind. bind requires a view
 * with ID bottom_sheet_container and a CoordinatorLayout root.
 */
package sheetviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.wellero.android.R;

/**
 * Binding of fragment_bottom_sheet: the reader's portrait side panel (BottomSheetFragment).
 */
public final class FragmentBottomSheetBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout bottomSheetContainer;

    private FragmentBottomSheetBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout bottomSheetContainer) {
        this.rootView = rootView;
        this.bottomSheetContainer = bottomSheetContainer;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the CoordinatorLayout itself, which bind casts.
        // When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBottomSheetBinding bind(@NonNull View rootView) {
        // View.findViewById also checks the root itself, not only its children.
        FrameLayout container = rootView.findViewById(R.id.bottom_sheet_container);
        if (container == null) {
            // The message gives the short ID name as a fixed string, not the resource name looked
            // up at run time.
            throw new NullPointerException("Missing required view with ID: bottom_sheet_container");
        }
        return new FragmentBottomSheetBinding((CoordinatorLayout) rootView, container);
    }
}
