/*
 * Binds a Figure's caption and image URL to a card row. mapBindings fills four slots, and the
 * constructor tags the views and marks the binding dirty. executeBindings writes the caption and
 * hands the URL to setVisibleIfNotEmpty for the image view whenever a dirty bit is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import app.util2.MiscUtils;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.wellero.android.R;
import com.wellero.android.model.Figure;
import adapters.BindingAdapters;

public final class FigureItemBinding extends FigureItemBindingBase {
    public long dirtyFlags = -1L;
    public static final SparseIntArray viewIdMap;

    public FigureItemBinding(View view) {
        // Slots: 0 is the card root, 1 the image, 2 the caption and 3 the page label. Only the
        // page label is found through viewIdMap; the others come from their binding tags.
        this(view, mapBindings(null, view, 4, null, viewIdMap));
    }

    private FigureItemBinding(View view, Object[] viewBinding) {
        super(
                view,
                (MaterialTextView)viewBinding[2],
                (ImageView)viewBinding[1],
                (MaterialTextView)viewBinding[3]
        );
        captionView.setTag((Object)null);
        imageView.setTag((Object)null);
        ((MaterialCardView)viewBinding[0]).setTag((Object)null);
        this.setRootTag(view);
        synchronized(this) {
            // The constructor and invalidateAll both set 2, so the first pass runs even before a
            // Figure is assigned.
            this.dirtyFlags = 2L;
        }

        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The figure is a plain field, set by the list adapter.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Assigning figure directly sets no dirty bit. New values appear at the next pass that
        // finds a bit in mask 3, such as after invalidateAll.
        Figure figure = super.figure;
        String url = null;
        String escText = null;
        long dirty = flags & 3;
        // A null figure leaves url and caption null, and those nulls are passed on to the views.
        if (dirty != 0L && figure != null) {
            url = figure.getImage_url();
            escText = figure.getCaption();
        }

        if (dirty != 0L) {
            MiscUtils.setTextIfChanged(captionView, escText);
            BindingAdapters.bindValue(captionView, escText);
            BindingAdapters.setVisibleIfNotEmpty(imageView, url);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    static{
        viewIdMap = new SparseIntArray();
        // Only the page label needs an id lookup. It goes to slot 3, which the constructor casts
        // to MaterialTextView.
        viewIdMap.put(R.id.page_label, 3);
    }
}
