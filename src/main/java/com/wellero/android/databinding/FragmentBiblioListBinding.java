/*
 * Wraps fragment_biblio_list: a RecyclerView, a SwipeRefreshLayout, a floating action button, two
 * text views and a circular progress indicator under a CoordinatorLayout root. inflate creates the
 * layout, optionally attaches it to parent, and calls bind. bind looks up the six views in a fixed
 * order and builds the object only when each is found. A lookup that fails ends bind with a
 * NullPointerException naming that id, so a layout change that drops or renames one of these ids
 * shows up at the first bind.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.wellero.android.R;

/**
 * Binding of fragment_biblio_list: the paper list with its pull-to-refresh, hint, message and progress views.
 */
public final class FragmentBiblioListBinding implements ViewBinding {
    /**
     * The CoordinatorLayout that bind casts the given root to; getRoot returns it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final RecyclerView biblioRecyclerview;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final TextView importBiblioHint;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final SwipeRefreshLayout refreshView;

    private FragmentBiblioListBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView biblioRecyclerview, @NonNull FloatingActionButton fab, @NonNull TextView importBiblioHint, @NonNull TextView messageView, @NonNull CircularProgressIndicator progressIndicator, @NonNull SwipeRefreshLayout refreshView) {
        this.rootView = rootView;
        this.biblioRecyclerview = biblioRecyclerview;
        this.fab = fab;
        this.importBiblioHint = importBiblioHint;
        this.messageView = messageView;
        this.progressIndicator = progressIndicator;
        this.refreshView = refreshView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBiblioListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent provides layout params for the root while false keeps root as the inflated
        // CoordinatorLayout. addView below then attaches it, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_biblio_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBiblioListBinding bind(@NonNull View rootView) {
        // The first view not found is named in the exception.
        int id;
        // Lookups run in the order biblio_recyclerview, fab, import_biblio_hint, message_view,
        // progress_indicator, refresh_view. id is set just before each lookup, so a break leaves
        // it on the id that failed and the later ones are not tried.
        missingId: {
            id = R.id.biblio_recyclerview;
            RecyclerView biblioRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (biblioRecyclerview == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.import_biblio_hint;
            TextView importBiblioHint = ViewBindings.findChildViewById(rootView, id);
            if (importBiblioHint == null) {
                break missingId;
            }

            id = R.id.message_view;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            // If every earlier view exists but progress_indicator does not, id is
            // R.id.progress_indicator at the break and the message names it, even when
            // refresh_view is also absent.
            id = R.id.progress_indicator;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.refresh_view;
            SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
            if (refreshView == null) {
                break missingId;
            }
            // Reached only when all six lookups returned views, so every field of the new object
            // holds a real view.
            return new FragmentBiblioListBinding((CoordinatorLayout) rootView, biblioRecyclerview, fab, importBiblioHint, messageView, progressIndicator, refreshView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
