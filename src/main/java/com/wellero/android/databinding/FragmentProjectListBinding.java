/*
 * Wraps fragment_project_list: a create-project button, an included header with its own
 * ProjectListHeaderBinding, a RecyclerView and an upload button under a LinearLayout root. inflate
 * creates the layout and delegates to bind. bind finds each view in order, binds the header as
 * soon as it is found, and builds the object only when all four exist.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;

import com.wellero.android.R;

/**
 * Binding of fragment_project_list: the projects drawer with its header, create and upload buttons.
 */
public final class FragmentProjectListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton createProjectButton;

    /**
     * Holds ProjectListHeaderBinding.bind applied to the project_list_header view, not the view
     * itself.
     */
    @NonNull
    public final ProjectListHeaderBinding projectListHeader;

    @NonNull
    public final RecyclerView rvItems;

    @NonNull
    public final MaterialButton uploadButton;

    private FragmentProjectListBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton createProjectButton, @NonNull ProjectListHeaderBinding projectListHeader, @NonNull RecyclerView rvItems, @NonNull MaterialButton uploadButton) {
        this.rootView = rootView;
        this.createProjectButton = createProjectButton;
        this.projectListHeader = projectListHeader;
        this.rvItems = rvItems;
        this.uploadButton = uploadButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent gives the root layout params while false keeps root as the inflated LinearLayout.
        // Attaching is done by addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_project_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProjectListBinding bind(@NonNull View rootView) {
        // The first view not found is named in the exception.
        int id;
        missingId: {
            id = R.id.create_project_button;
            MaterialButton createProjectButton = ViewBindings.findChildViewById(rootView, id);
            if (createProjectButton == null) {
                break missingId;
            }

            id = R.id.project_list_header;
            // Looked up as a plain View because only ProjectListHeaderBinding.bind uses its type.
            View projectListHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (projectListHeaderView == null) {
                break missingId;
            }
            // The header is bound here, before rv_items and upload_button are checked. Any
            // exception from ProjectListHeaderBinding.bind therefore reaches the caller before
            // those two ids are looked up.
            ProjectListHeaderBinding projectListHeader = ProjectListHeaderBinding.bind(projectListHeaderView);

            id = R.id.rv_items;
            RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
            if (rvItems == null) {
                break missingId;
            }

            id = R.id.upload_button;
            MaterialButton uploadButton = ViewBindings.findChildViewById(rootView, id);
            if (uploadButton == null) {
                break missingId;
            }
            // Reached only when the create button, header, list and upload button were all found;
            // the root must be a LinearLayout for the cast.
            return new FragmentProjectListBinding((LinearLayout) rootView, createProjectButton, projectListHeader, rvItems, uploadButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
