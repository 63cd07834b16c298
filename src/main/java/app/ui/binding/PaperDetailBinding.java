/*
 * Binds a Paper to the paper detail screen. The constructor maps the views, wraps the abstract
 * translate section and the title bar, clears the binding tags, sets dirtyFlags to 0x2 and
 * schedules a pass. Nothing in this class sets a flag when the paper changes, so invalidateAll is
 * what brings a new paper to the views. executeBindings reads the title, the authors and the
 * journal name, then writes the authors and title and uses the journal name for indexView's text
 * and for the visibility checks of indexView and journalTextView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.wellero.android.customView.CollapsedTextView;

import adapters.BindingAdapters;
import app.viewbinding.CollapsedSectionBinding;

public final class PaperDetailBinding extends PaperDetailBindingBase  {

    /**
     * Slots 7 to 15 come from these ids; slots 0 to 6 are views the layout marks for binding.
     */
    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.title_bar_layout, 7);
        viewIds.put(com.wellero.android.R.id.abstract_translate, 8);
        viewIds.put(com.wellero.android.R.id.detail_layout, 9);
        viewIds.put(com.wellero.android.R.id.progressbar, 10);
        viewIds.put(com.wellero.android.R.id.page_detail_container, 11);
        viewIds.put(com.wellero.android.R.id.paper_abstract, 12);
        viewIds.put(com.wellero.android.R.id.paper_abstract_translate_result, 13);
        viewIds.put(com.wellero.android.R.id.link_label, 14);
        viewIds.put(com.wellero.android.R.id.original_link, 15);
    }

    public PaperDetailBinding(View root) {
        // 16 is the slot count, one past the highest index (15) in viewIds.
        this(root, mapBindings(null, root, 16, null, viewIds));
    }

    // bindings holds the views found under root, indexed as in viewIds
    private PaperDetailBinding(View root, Object[] bindings) {
        // Slot 8 is wrapped by CollapsedSectionBinding.bind and slot 7 by TitleBarBinding.bind;
        // each gives null when its view is absent. An incomplete title bar throws
        // NullPointerException from here.
        super(root, bindings[8] != null ? CollapsedSectionBinding.bind((View) bindings[8]) : null,
                (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[4],
                (TextView) bindings[14], (TextView) bindings[15], (LinearLayout) bindings[11],
                (CollapsedTextView) bindings[12], (CollapsedTextView) bindings[13],
                (CircularProgressIndicator) bindings[10], (TextView) bindings[1],
                bindings[7] != null ? TitleBarBinding.bind((View) bindings[7]) : null);
        this.authorsTextView.setTag(null);
        this.containerView.setTag(null);
        this.indexView.setTag(null);
        this.journalTextView.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        ((android.widget.LinearLayout) bindings[6]).setTag(null);
        this.titleTextView.setTag(null);
        setRootTag(root);
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Sets 0x2 and schedules a pass, which rereads every field of the current paper.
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
        // The model is a plain field, set by the list adapter.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a request made during the pass survives
        // for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.util.List<com.wellero.android.model.Author> paperAuthors = null;
        java.lang.String paperContainerTitle = null;
        com.wellero.android.model.Paper paper = this.paper;
        java.lang.String paperTitle = null;

        // Example: a paper whose journal is null still yields authors and title, but
        // paperContainerTitle stays null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (paper != null) {
                    // read paper.authors
                    paperAuthors = paper.getAuthors();
                    // read paper.journal
                    com.wellero.android.model.Journal paperJournal = paper.getJournal();
                    // read paper.title
                    paperTitle = paper.getTitle();


                    if (paperJournal != null) {
                        // read paper.journal.name
                        paperContainerTitle = paperJournal.getName();
                    }
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                    // The same author list fills authorsTextView and is passed to
                    // setVisibleIfHasItems for containerView.
                    BindingAdapters.setAuthors(this.authorsTextView, paperAuthors);
                    BindingAdapters.setVisibleIfHasItems(this.containerView, paperAuthors);
                    // The journal name is indexView's text and the argument to
                    // setVisibleIfNotEmpty for both indexView and journalTextView; journalTextView
                    // gets no text here.
                    app.util2.MiscUtils.setTextIfChanged(this.indexView, paperContainerTitle);
                    BindingAdapters.setVisibleIfNotEmpty(this.indexView, paperContainerTitle);
                    BindingAdapters.setVisibleIfNotEmpty(this.journalTextView, paperContainerTitle);
                    app.util2.MiscUtils.setTextIfChanged(this.titleTextView, paperTitle);
        }
    }

    /**
     * Replaced by 0x2 in the constructor before any pass reads it.
     */
    public long dirtyFlags = 0xffffffffffffffffL;
}
