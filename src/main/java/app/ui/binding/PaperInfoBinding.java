/*
 * Fills a paper list row from the paper field of PaperInfoBindingBase. The views are handed in
 * ready-made rather than found here. Neither the constructor nor any setter sets a dirty bit, so
 * the row stays unwritten until invalidateAll sets 0x2 and schedules a pass. executeBindings then
 * takes and clears the flags and writes the authors, container title, title and issued date parts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import adapters.BindingAdapters;

public final class PaperInfoBinding extends PaperInfoBindingBase  {

    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.reference_index, 5);
    }

    /**
     * The caller supplies all five views; none is looked up or null-checked here.
     */
    public PaperInfoBinding(View root, TextView authorsView, TextView containerTitleView, TextView indexView,
            TextView titleView, TextView datePartsView) {
        super(root, authorsView, containerTitleView, indexView, titleView, datePartsView);
    }

    /**
     * After assigning paper, this is the call that gets the new values onto the row.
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
        java.lang.String paperContainerTitle = null;
        java.util.List<com.wellero.android.model.Author> paperAuthors = null;
        com.wellero.android.model.Paper paper = this.paper;
        java.lang.String paperTitle = null;
        java.util.List paperDateParts = null;

        // Example: a paper with no issued date still yields authors, title and container title,
        // while paperDateParts stays null and is passed to setDateParts as null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (paper != null) {
                    // read paper.container_title
                    paperContainerTitle = paper.getContainer_title();
                    // read paper.authors
                    paperAuthors = paper.getAuthors();
                    // read paper.title
                    paperTitle = paper.getTitle();
                    // read paper.issued
                    com.wellero.android.model.Date paperIssued = paper.getIssued();


                    if (paperIssued != null) {
                        // read paper.issued.date_parts
                        paperDateParts = paperIssued.getDate_parts();
                    }
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                    BindingAdapters.setAuthors(this.authorsView, paperAuthors);
                    app.util2.MiscUtils.setTextIfChanged(this.containerTitleView, paperContainerTitle);
                    BindingAdapters.setVisibleIfNotEmpty(this.containerTitleView, paperContainerTitle);
                    app.util2.MiscUtils.setTextIfChanged(this.titleView, paperTitle);
                    BindingAdapters.setDateParts(this.datePartsView, paperDateParts);
        }
    }

    /**
     * No start value is given and the constructor sets none, so hasPendingBindings returns false
     * right after construction.
     */
    public long dirtyFlags;
}
