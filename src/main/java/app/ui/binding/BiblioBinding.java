/*
 * Connects a Biblio record to the detail screen's views. The constructor collects the views under
 * the root through mapBindings and viewIds, passes them to BiblioDetailBindingBase, sets
 * dirtyFlags to 0x2 and schedules a pass. setBiblio ORs in 0x1 and invalidateAll sets 0x2, each
 * under the object's lock and each followed by requestRebind. executeBindings later takes and
 * clears the flags and, when any bit in 0x3 is set, writes the title, translated title, container
 * title, note and importance into their views.
 */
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

import adapters.BindingAdapters;
import androidx.databinding.DataBindingComponent;
import app.viewbinding.CollapsedSectionBinding;

/**
 * Binds a Biblio to the detail views. The constructor fixes which view fills each base-class
 * field, and executeBindings copies the model's fields into those views.
 */
public final class BiblioBinding extends BiblioDetailBindingBase  {

    /**
     * Maps each layout id to its slot in the array that mapBindings returns. Slots 8 to 30 are
     * filled from here, and slots 0 to 7 are the views the layout marks for binding.
     */
    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.title_bar_layout, 8);
        viewIds.put(com.wellero.android.R.id.title_translate_button, 9);
        viewIds.put(com.wellero.android.R.id.abstract_translate, 10);
        viewIds.put(com.wellero.android.R.id.meta_scrollview, 11);
        viewIds.put(com.wellero.android.R.id.authors_label, 12);
        viewIds.put(com.wellero.android.R.id.authors, 13);
        viewIds.put(com.wellero.android.R.id.journal_label, 14);
        viewIds.put(com.wellero.android.R.id.date_label, 15);
        viewIds.put(com.wellero.android.R.id.date, 16);
        viewIds.put(com.wellero.android.R.id.cites_core_label, 17);
        viewIds.put(com.wellero.android.R.id.cites_core, 18);
        viewIds.put(com.wellero.android.R.id.citations_label, 19);
        viewIds.put(com.wellero.android.R.id.citations, 20);
        viewIds.put(com.wellero.android.R.id.doi_layout, 21);
        viewIds.put(com.wellero.android.R.id.doi_label, 22);
        viewIds.put(com.wellero.android.R.id.doi, 23);
        viewIds.put(com.wellero.android.R.id.doi_copy_button, 24);
        viewIds.put(com.wellero.android.R.id.meta_abstract, 25);
        viewIds.put(com.wellero.android.R.id.importance_label, 26);
        viewIds.put(com.wellero.android.R.id.tag_label, 27);
        viewIds.put(com.wellero.android.R.id.open_tag_dialog, 28);
        viewIds.put(com.wellero.android.R.id.tag_group, 29);
        viewIds.put(com.wellero.android.R.id.share_button, 30);
    }

    public BiblioBinding(View root) {
        // 31 is the size of the slot array, one more than the highest index (30) in viewIds. An
        // index added above 30 needs this count raised with it.
        this(root, mapBindings((DataBindingComponent) null, root, 31, null, viewIds));
    }

    // bindings holds the views found under root, indexed as in viewIds
    private BiblioBinding(View root, Object[] bindings) {
        // Slots 10 and 9 hold included layouts, so they are wrapped by
        // CollapsedSectionBinding.bind when present and passed as null when absent. Every other
        // slot is cast straight to the type the base constructor takes, so a view of another type
        // fails here with ClassCastException.
        super(root, bindings[10] != null ? CollapsedSectionBinding.bind((View) bindings[10]) : null,
                (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[16], (TextView) bindings[15],
                (TextView) bindings[23], (TextView) bindings[24], (TextView) bindings[22], (RatingBar) bindings[6],
                (TextView) bindings[5], (TextView) bindings[14], (LinearLayout) bindings[4],
                (CollapsedTextView) bindings[25], (ScrollView) bindings[11], (CounterEditText) bindings[7],
                (ImageView) bindings[28], (MaterialButton) bindings[30], (ChipGroup) bindings[29],
                (TextView) bindings[2], bindTitleTranslate(bindings[8], bindings[9]), (TextView) bindings[3]);
        // Clears the tag on each view the layout marks for binding. This includes the two
        // LinearLayouts in slots 0 and 1, which keep no field.
        this.ratingBar.setTag(null);
        this.journal.setTag(null);
        this.tagLayout.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        ((android.widget.LinearLayout) bindings[1]).setTag(null);
        this.notesEditText.setTag(null);
        this.title.setTag(null);
        this.volume.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        synchronized(this) {
                // Set under the same lock the binding methods use. 0x2 falls inside the 0x3 mask
                // executeBindings tests, so the first pass writes every view.
                dirtyFlags = 0x2L;
        }
        // Schedules the first executeBindings pass. Until it runs, hasPendingBindings reports true
        // because dirtyFlags is 0x2.
        requestRebind();
    }

    /**
     * Returns the binding for the title translate section, or null when slot 9 is empty. If a
     * title bar is present but its back button, title or title divider is missing,
     * TitleBarBinding.bind throws NullPointerException, which escapes from the constructor.
     */
    private static CollapsedSectionBinding bindTitleTranslate(Object titleBar, Object titleTranslate) {
        // the title bar is bound only to check that its views are present
        if (titleBar != null) {
            TitleBarBinding.bind((View) titleBar);
        }
        return titleTranslate != null ? CollapsedSectionBinding.bind((View) titleTranslate) : null;
    }

    /**
     * Stores the model before setting bit 0x1, so the scheduled pass reads the new biblio. A null
     * biblio is accepted; the next pass then writes null text and a zero rating.
     */
    @Override
    public final void setBiblio(com.wellero.android.model.Biblio biblio) {
        this.biblio = biblio;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /**
     * Replaces the bits with 0x2 rather than OR-ing. That is enough because executeBindings treats
     * 0x1 and 0x2 alike.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The only variable, biblio, is set through setBiblio.
        return false;
    }

    /**
     * No observable fields are registered, so no field change ever triggers a rebind.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any dirty bit is set. It is read under the lock executeBindings uses to clear the flags.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        // Copies dirtyFlags and zeroes it under the lock. A setBiblio that arrives while views are
        // being written sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads the field once into a local, so every view in this pass is filled from the same
        // object.
        com.wellero.android.model.Biblio biblio = this.biblio;
        java.lang.String titleTranslatedTitle = null;
        int biblioImportance = 0;
        java.lang.String titleTitle = null;
        java.lang.String biblioContainerTitle = null;
        java.lang.String biblioNote = null;

        // Example: after setBiblio the flags are 0x1, and 0x1 & 0x3 = 0x1, so the model is read.
        // With flags 0, nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {

                if (biblio != null) {
                    // read biblio.translated_title
                    titleTranslatedTitle = biblio.getTranslated_title();
                    // read biblio.title
                    titleTitle = biblio.getTitle();
                    // read biblio.container_title
                    biblioContainerTitle = biblio.getContainer_title();
                    // read biblio.note
                    biblioNote = biblio.getNote();
                    // read biblio.importance
                    biblioImportance = biblio.getImportance();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // The int importance becomes the star value unchanged, so importance 3 shows 3.0.
                // The comparison skips setRating when the bar already shows that value.
                float rating = biblioImportance;
                if (this.ratingBar.getRating() != rating) {
                    this.ratingBar.setRating(rating);
                }
            BindingAdapters.setVisibleIfNotEmpty(this.journal, biblioContainerTitle);
            // The note is written with plain setText on every pass, which replaces whatever text
            // the edit field holds at that moment.
            this.notesEditText.setText(biblioNote);
            this.title.setText(titleTitle);
            // The translated title goes into the base class's volume field, and the same string is
            // passed to setVisibleIfNotEmpty for that view.
            this.volume.setText(titleTranslatedTitle);
            BindingAdapters.setVisibleIfNotEmpty(this.volume, titleTranslatedTitle);
        }
    }

    /**
     * The all-ones start value is replaced by 0x2 in the constructor. This initializer runs after
     * the superclass constructor returns and before the rest of this constructor's body.
     */
    public long dirtyFlags = 0xffffffffffffffffL;
}
