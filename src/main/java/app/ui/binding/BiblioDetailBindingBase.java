/*
 * Data-binding base for the paper detail layout. The constructor stores each view it is given in a
 * public final field. inflate builds fragment_meta_tab and wraps the result in the concrete
 * BiblioBinding. The Biblio shown lives in a protected field that getBiblio returns as it is.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.customView.CounterEditText;
import com.wellero.android.model.Biblio;
import androidx.databinding.ViewDataBinding;
import app.viewbinding.CollapsedSectionBinding;
import com.wellero.android.R;

/**
 * Holds the paper-detail views of fragment_meta_tab, named after their ids (pagesView is the DOI
 * copy button, tagLayout the tag zone, extraBinding the title's translate section). biblio is set
 * through setBiblio.
 */
public abstract class BiblioDetailBindingBase extends ViewDataBinding {
    /** use for data binding */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Null until a subclass's setBiblio assigns it.
     */
    protected Biblio biblio;
    public final CollapsedSectionBinding abstractTranslate;
    public final TextView authors;
    public final TextView authorsLabel;
    public final TextView date;
    public final TextView dateLabel;
    public final TextView doi;
    public final TextView pagesView;
    public final TextView doiLabel;
    public final RatingBar ratingBar;
    public final TextView journal;
    public final TextView journalLabel;
    public final LinearLayout tagLayout;
    public final CollapsedTextView metaAbstract;
    public final ScrollView scrollView;
    public final CounterEditText notesEditText;
    public final ImageView favoriteButton;
    public final MaterialButton shareButton;
    public final ChipGroup tagGroup;
    public final TextView title;
    public final CollapsedSectionBinding extraBinding;
    public final TextView volume;

    /**
     * The twenty-one view arguments must be passed in exactly this order.
     */
    public BiblioDetailBindingBase(View rootView, CollapsedSectionBinding authorLinear, TextView biblioAuthor, TextView biblioJournal, TextView biblioYear, TextView biblioVolume, TextView biblioIssue, TextView biblioPages, TextView biblioDoi, RatingBar ratingBar, TextView viewAbstract, TextView expandedAbstract, LinearLayout abstractZone, CollapsedTextView collapsedAbstract, ScrollView detailScroll, CounterEditText editText, ImageView favoriteButton, MaterialButton shareButton, ChipGroup tagGroup, TextView biblioUrl, CollapsedSectionBinding extraLinear, TextView dateAdded) {
        // DEFAULT_FLAG (0) is passed as the third argument of ViewDataBinding.
        super((Object) null, rootView, DEFAULT_FLAG);
        // Each argument goes to the field in the same position, not to the field its parameter
        // name suggests: biblioJournal lands in authorsLabel, viewAbstract in journal, biblioUrl
        // in title and dateAdded in volume.
        abstractTranslate = authorLinear;
        authors = biblioAuthor;
        authorsLabel = biblioJournal;
        date = biblioYear;
        dateLabel = biblioVolume;
        doi = biblioIssue;
        pagesView = biblioPages;
        doiLabel = biblioDoi;
        this.ratingBar = ratingBar;
        journal = viewAbstract;
        journalLabel = expandedAbstract;
        tagLayout = abstractZone;
        metaAbstract = collapsedAbstract;
        scrollView = detailScroll;
        notesEditText = editText;
        this.favoriteButton = favoriteButton;
        this.shareButton = shareButton;
        this.tagGroup = tagGroup;
        title = biblioUrl;
        extraBinding = extraLinear;
        volume = dateAdded;
    }

    public Biblio getBiblio() {
        return biblio;
    }

    public abstract void setBiblio(Biblio biblio);

    /**
     * The parent is needed when attachToParent is true, because addView is called on it directly;
     * with false it may be null.
     */
    public static BiblioDetailBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false uses the parent only for layout params and returns the layout's own
        // root, which is then added by hand if requested.
        View root = inflater.inflate(R.layout.fragment_meta_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The returned binding is always a BiblioBinding built on the inflated root.
        return new BiblioBinding(root);
    }
}
