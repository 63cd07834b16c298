/*
 * Binds the outline panel layout: a list and a title bar found under a LinearLayout root, with the
 * title bar wrapped in its own TitleBarBinding. Both inflate and bind end in bind, which fails at
 * once if either required view is absent rather than returning a partly filled binding.
 */
package bookmarkviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellero.android.R;

import app.ui.binding.TitleBarBinding;

/**
 * Binding of fragment_bookmark: the PDF outline panel (BookmarkFragment).
 */
public final class FragmentBookmarkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView bookmarkList;
    @NonNull
    public final TitleBarBinding titleBinding;

    private FragmentBookmarkBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView bookmarkList, @NonNull TitleBarBinding titleBinding) {
        this.rootView = rootView;
        this.bookmarkList = bookmarkList;
        this.titleBinding = titleBinding;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookmarkBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters; with attachToParent true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.fragment_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookmarkBinding bind(@NonNull View rootView) {
        // findChildViewById searches only the children below rootView, never rootView itself.
        RecyclerView bookmarkList = ViewBindings.findChildViewById(rootView, R.id.bookmarkList);
        View titleBar = ViewBindings.findChildViewById(rootView, R.id.title_bar_layout);
        if (bookmarkList == null || titleBar == null) {
            // The list is checked first, so when both views are missing the message names
            // bookmarkList.
            throw new NullPointerException("Missing required view with ID: " + (bookmarkList == null ? "bookmarkList" : "title_bar_layout"));
        }
        return new FragmentBookmarkBinding((LinearLayout) rootView, bookmarkList, TitleBarBinding.bind(titleBar));
    }
}
