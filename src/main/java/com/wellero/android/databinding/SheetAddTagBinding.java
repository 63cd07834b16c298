/*
 * Binds the tags sheet: a search field, its result list, the list of tags already added with its
 * container, a create button and a progress bar. Only bind builds it, from a root inflated
 * elsewhere. It looks the six children up in a fixed order, then either returns a complete binding
 * or throws, naming the first view it could not find.
 */
package com.wellero.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.wellero.android.R;

/**
 * Binding of sheet_add_tag: the tags sheet of a paper or a highlight.
 */
public final class SheetAddTagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the tags already added; addedTagListLayout is the LinearLayout around it.
     */
    @NonNull
    public final RecyclerView addedTagList;

    @NonNull
    public final LinearLayout addedTagListLayout;

    @NonNull
    public final MaterialButton createTagButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextInputEditText searchTagEdittext;

    @NonNull
    public final RecyclerView searchTagResultList;

    private SheetAddTagBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView addedTagList,
            @NonNull LinearLayout addedTagListLayout, @NonNull MaterialButton createTagButton,
            @NonNull ProgressBar progressBar, @NonNull TextInputEditText searchTagEdittext,
            @NonNull RecyclerView searchTagResultList) {
        this.rootView = rootView;
        this.addedTagList = addedTagList;
        this.addedTagListLayout = addedTagListLayout;
        this.createTagButton = createTagButton;
        this.progressBar = progressBar;
        this.searchTagEdittext = searchTagEdittext;
        this.searchTagResultList = searchTagResultList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the sheet root, because every lookup searches its descendants.
     */
    @NonNull
    public static SheetAddTagBinding bind(@NonNull View rootView) {
        // id always holds the ID being looked up, so after any failed lookup it names the missing
        // view.
        int id = R.id.added_tag_list;
        RecyclerView addedTagList = ViewBindings.findChildViewById(rootView, id);
        // Each lookup runs only after the one before it succeeded. For example, if progress_bar is
        // missing, search_tag_edittext and search_tag_result_list are never searched and id is
        // still R.id.progress_bar.
        if (addedTagList != null) {
            id = R.id.added_tag_list_layout;
            LinearLayout addedTagListLayout = ViewBindings.findChildViewById(rootView, id);
            if (addedTagListLayout != null) {
                id = R.id.create_tag_button;
                MaterialButton createTagButton = ViewBindings.findChildViewById(rootView, id);
                if (createTagButton != null) {
                    id = R.id.progress_bar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = R.id.search_tag_edittext;
                        TextInputEditText searchTagEdittext = ViewBindings.findChildViewById(rootView, id);
                        if (searchTagEdittext != null) {
                            id = R.id.search_tag_result_list;
                            RecyclerView searchTagResultList = ViewBindings.findChildViewById(rootView, id);
                            if (searchTagResultList != null) {
                                // The cast assumes the sheet's root is a LinearLayout; any other
                                // root type throws ClassCastException.
                                return new SheetAddTagBinding((LinearLayout) rootView, addedTagList,
                                        addedTagListLayout, createTagButton, progressBar,
                                        searchTagEdittext, searchTagResultList);
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null. getResourceName turns the numeric
        // ID into a name ending in, for example, id/progress_bar, which goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
