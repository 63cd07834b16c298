package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellero.android.customView.CollapsedTextView;

import adapters.BindingAdapters;

public final class FigureItemBinding extends FigureBindingBase  {

    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        // Only the title bar is mapped, at slot 3. The constructor also reads slots 0 to 2, so 4
        // slots are requested.
        viewIds.put(com.wellero.android.R.id_2.title_bar_layout, 3);
    }

    public FigureItemBinding(View root) {
        this(root, e1.i_2.J(root, 4, viewIds));
    }

    // bindings holds the views found under root, indexed as in viewIds
    private FigureItemBinding(View root, Object[] bindings) {
        // The title bar is bound only if slot 3 holds a view. Caption and image must exist because
        // their tags are cleared next.
        super(root, (CollapsedTextView) bindings[2], (ImageView) bindings[1],
                bindings[3] != null ? TitleBarBinding.bind((View) bindings[3]) : null);
        this.caption.setTag(null);
        this.imageView.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        L(root);
        synchronized(this) {
                // 0x2 lies within the 0x3 mask G checks, so the first pass fills the views.
                dirtyFlags = 0x2L;
        }
        K();
    }

    @Override
    public final boolean H() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void G() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String figureImageUrl = null;
        com.wellero.android.model.Figure figure = this.figure;
        java.lang.String figureCaption = null;

        // A null figure leaves both caption and URL null, so both views are treated as empty.
        if ((dirtyFlags & 0x3L) != 0) {

                if (figure != null) {
                    // read figure.image_url
                    figureImageUrl = figure.getImage_url();
                    // read figure.caption
                    figureCaption = figure.getCaption();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // The caption takes its text and its visibility from the same string.
                e4.a_2.n(caption, figureCaption);
                BindingAdapters.setVisibleIfNotEmpty(caption, figureCaption);
                // The image view only takes its visibility from the URL; no image is loaded here.
                BindingAdapters.setVisibleIfNotEmpty(imageView, figureImageUrl);
        }
    }

    public long dirtyFlags = 0xffffffffffffffffL;
}
