/*
 * Holds typed references to the views of the fragment_search_text layout so callers can skip
 * repeated lookups. inflate builds the layout and hands its root to bind. bind finds seven views
 * by ID, stops at the first one that is missing, and casts each to its expected type. The view
 * with ID title_bar_layout is not stored directly; it is wrapped in its own TitleBarBinding.
 */
package searchviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellero.android.R;

import app.ui.binding.TitleBarBinding;

/**
 * Binding of fragment_search_text: search in the PDF (SearchTextFragment).
 */
public final class FragmentSearchTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText editTextSearch;
    @NonNull
    public final CheckBox checkBoxCaseSensitive;
    @NonNull
    public final CheckBox checkBoxWholeWords;
    @NonNull
    public final TextView searchResult;
    @NonNull
    public final ProgressBar progressbar;
    @NonNull
    public final RecyclerView listViewSearchResults;
    @NonNull
    public final TitleBarBinding titleBinding;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null.
     */
    private FragmentSearchTextBinding(@NonNull LinearLayout rootView, @NonNull EditText editTextSearch,
            @NonNull CheckBox checkBoxCaseSensitive, @NonNull CheckBox checkBoxWholeWords, @NonNull TextView searchResult,
            @NonNull ProgressBar progressbar, @NonNull RecyclerView listViewSearchResults, @NonNull TitleBarBinding titleBinding) {
        this.rootView = rootView;
        this.editTextSearch = editTextSearch;
        this.checkBoxCaseSensitive = checkBoxCaseSensitive;
        this.checkBoxWholeWords = checkBoxWholeWords;
        this.searchResult = searchResult;
        this.progressbar = progressbar;
        this.listViewSearchResults = listViewSearchResults;
        this.titleBinding = titleBinding;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here makes inflate return the inflated LinearLayout itself rather than the
        // parent, which is what bind needs as its root. Any attaching is done by hand just below.
        View root = inflater.inflate(R.layout.fragment_search_text, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchTextBinding bind(@NonNull View rootView) {
        // The order of this array is a contract with the constructor call below: views[i] is cast
        // by index. For example, views[4] must be the progressbar, so reordering the IDs without
        // the casts causes a ClassCastException or mismatched fields.
        int[] ids = {R.id.editTextSearch, R.id.checkBoxCaseSensitive, R.id.checkBoxWholeWords, R.id.searchResult,
                R.id.progressbar, R.id.listViewSearchResults, R.id.title_bar_layout};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // This searches only the root's descendants, not the root itself.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The message gives the full resource name of the first ID that was not found.
                // Later IDs are not checked after that.
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The root must be a LinearLayout, and each found view must be of the type cast at its
        // index, or a ClassCastException is thrown. The last view is bound as a nested
        // TitleBarBinding.
        return new FragmentSearchTextBinding((LinearLayout) rootView, (EditText) views[0], (CheckBox) views[1],
                (CheckBox) views[2], (TextView) views[3], (ProgressBar) views[4], (RecyclerView) views[5],
                TitleBarBinding.bind(views[6]));
    }
}
