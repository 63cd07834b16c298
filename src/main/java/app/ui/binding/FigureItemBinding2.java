/*
 * Fills the figure screen from the inherited figure field. The constructor finds the caption,
 * image and title bar under the root, sets dirtyFlags to 0x2 and schedules a pass; invalidateAll
 * does the same later. executeBindings takes and clears the flags, reads the caption and image
 * URL, writes the caption text, and passes both strings to setVisibleIfNotEmpty.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellero.android.customView.CollapsedTextView;

import adapters.BindingAdapters;

/**
 * The binding of fragment_show_figure (FigureFragment); the mapper names it FigureItemBinding2,
 * beside FigureItemBinding of figure_list_item.
 */
public final class FigureItemBinding2 extends FigureBindingBase  {

    /**
     * Only the title bar is found by id, and it goes to slot 3. Slots 0 to 2 are views the layout
     * marks for binding.
     */
    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.title_bar_layout, 3);
    }

    public FigureItemBinding2(View root) {
        // 4 is the slot count, one past the highest index (3) in viewIds.
        this(root, mapBindings(null, root, 4, null, viewIds));
    }

    // bindings holds the views found under root, indexed as in viewIds
    private FigureItemBinding2(View root, Object[] bindings) {
        // A missing title bar leaves titleBar null. A title bar that is present but lacks its back
        // button, title or divider throws NullPointerException from TitleBarBinding.bind.
        super(root, (CollapsedTextView) bindings[2], (ImageView) bindings[1],
                bindings[3] != null ? TitleBarBinding.bind((View) bindings[3]) : null);
        this.caption.setTag(null);
        this.imageView.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * The figure field has no setter, so this call is what makes a newly assigned figure reach the
     * views.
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
        // The figure is a plain field, set by FigureFragment.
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
        // Copies and clears the flags under the lock, so a request made during the pass survives
        // for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String figureImageUrl = null;
        com.wellero.android.model.Figure figure = this.figure;
        java.lang.String figureCaption = null;

        // Example: a null figure leaves both strings null, and the second block still runs and
        // writes those nulls.
        if ((dirtyFlags & 0x3L) != 0) {

                if (figure != null) {
                    // read figure.image_url
                    figureImageUrl = figure.getImage_url();
                    // read figure.caption
                    figureCaption = figure.getCaption();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                app.util2.MiscUtils.setTextIfChanged(caption, figureCaption);
                BindingAdapters.setVisibleIfNotEmpty(caption, figureCaption);
                // Only hands the URL to setVisibleIfNotEmpty; nothing in this class loads it into
                // the image view.
                BindingAdapters.setVisibleIfNotEmpty(imageView, figureImageUrl);
        }
    }

    /**
     * Replaced by 0x2 in the constructor before any pass can read it.
     */
    public long dirtyFlags = 0xffffffffffffffffL;
}
