/*
 * Fills a reference row from the reference field of ReferenceBindingBase. The views are handed in
 * by the caller. The flag starts at zero, and only invalidateAll sets it (to 0x2) and schedules a
 * pass. executeBindings takes and clears the flags, reads the authors, container title and issued
 * date parts, and writes them through setAuthors, setTextIfChanged with setVisibleIfNotEmpty, and
 * setDateParts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import adapters.BindingAdapters;

public final class ReferenceItemBinding extends ReferenceBindingBase  {

    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.reference_index, 4);
        viewIds.put(com.wellero.android.R.id.reference_title, 5);
    }

    /**
     * The caller supplies all five views; none is looked up or null-checked here.
     */
    public ReferenceItemBinding(View root, TextView authorsView, TextView containerTitleView, TextView indexView,
            TextView titleView, TextView datePartsView) {
        super(root, authorsView, containerTitleView, indexView, titleView, datePartsView);
    }

    /**
     * After assigning reference, this is the call that gets the new values onto the row.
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
        java.lang.String referenceContainerTitle = null;
        java.util.List referenceDateParts = null;
        java.util.List<com.wellero.android.model.Author> referenceAuthors = null;
        com.wellero.android.model.Reference reference = this.reference;

        if ((dirtyFlags & 0x3L) != 0) {

                // Example: a null reference leaves all three values null, and the second block
                // still passes those nulls to the adapters.
                if (reference != null) {
                    // read reference.authors
                    referenceAuthors = reference.getAuthors();
                    // read reference.container_title
                    referenceContainerTitle = reference.getContainer_title();
                    // read reference.issued
                    com.wellero.android.model.Date referenceIssued = reference.getIssued();


                    // A missing issued date leaves referenceDateParts null even though the authors
                    // and container title are read.
                    if (referenceIssued != null) {
                        // read reference.issued.date_parts
                        referenceDateParts = referenceIssued.getDate_parts();
                    }
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                    BindingAdapters.setAuthors(this.authorsView, referenceAuthors);
                    app.util2.MiscUtils.setTextIfChanged(this.containerTitleView, referenceContainerTitle);
                    BindingAdapters.setVisibleIfNotEmpty(this.containerTitleView, referenceContainerTitle);
                    BindingAdapters.setDateParts(this.datePartsView, referenceDateParts);
        }
    }

    /**
     * Starts at zero with no constructor assignment, so hasPendingBindings is false until
     * invalidateAll runs.
     */
    public long dirtyFlags;
}
