package app.ui.binding;

import android.view.View;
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
import databinding.ViewBinding;
import layout.CollapsedSectionBinding;

/**
 * Holds the book-detail views. biblio is a plain field with no change flag here.
 */
public abstract class BiblioDetailBindingBase extends ViewBinding {
    /** use for data binding */
    public static final int DEFAULT_FLAG = 0;

    public Biblio biblio;
    public final TextView labelView;
    public final CounterEditText notesEditText;
    public final ImageView favoriteButton;
    public final ScrollView scrollView;
    public final TextView doiView;
    public final TextView volumeView;
    public final TextView pagesView;
    public final CollapsedTextView abstractCollapsedView;
    public final LinearLayout tagLayout;
    public final TextView issueView;
    public final TextView journalView;
    public final TextView yearView;
    public final CollapsedSectionBinding authorBinding;
    public final CollapsedSectionBinding extraBinding;
    public final TextView titleView;
    public final TextView urlView;
    public final MaterialButton shareButton;
    public final TextView abstractView;
    public final TextView keywordView;
    public final RatingBar ratingBar;
    public final ChipGroup tagGroup;

    /**
     * Several arguments land in fields of other names. biblioAuthor goes to titleView,
     * expandedAbstract to keywordView, abstractZone to tagLayout, and dateAdded to labelView. The
     * twenty-one view arguments must be passed in exactly this order.
     */
    public BiblioDetailBindingBase(View rootView, CollapsedSectionBinding authorLinear, TextView biblioAuthor, TextView biblioJournal, TextView biblioYear, TextView biblioVolume, TextView biblioIssue, TextView biblioPages, TextView biblioDoi, RatingBar ratingBar, TextView viewAbstract, TextView expandedAbstract, LinearLayout abstractZone, CollapsedTextView collapsedAbstract, ScrollView detailScroll, CounterEditText editText, ImageView favoriteButton, MaterialButton shareButton, ChipGroup tagGroup, TextView biblioUrl, CollapsedSectionBinding extraLinear, TextView dateAdded) {
        // DEFAULT_FLAG (0) is passed as the third argument of ViewBinding.
        super(null, rootView, DEFAULT_FLAG);
        authorBinding = authorLinear;
        titleView = biblioAuthor;
        journalView = biblioJournal;
        yearView = biblioYear;
        volumeView = biblioVolume;
        issueView = biblioIssue;
        pagesView = biblioPages;
        doiView = biblioDoi;
        this.ratingBar = ratingBar;
        abstractView = viewAbstract;
        keywordView = expandedAbstract;
        tagLayout = abstractZone;
        abstractCollapsedView = collapsedAbstract;
        scrollView = detailScroll;
        notesEditText = editText;
        this.favoriteButton = favoriteButton;
        this.shareButton = shareButton;
        this.tagGroup = tagGroup;
        urlView = biblioUrl;
        extraBinding = extraLinear;
        labelView = dateAdded;
    }
}
