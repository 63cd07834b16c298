/*
 * List-row binding that shows a Biblio's translated title. mapBindings collects twelve view slots,
 * and the constructor hands them to the base class and marks everything dirty. executeBindings
 * runs after requestRebind: it takes and clears the dirty bits under the lock and writes the title
 * when either of the two low bits is set.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.wellero.android.R;
import com.wellero.android.model.Biblio;
import adapters.BindingAdapters;
import androidx.databinding.DataBindingComponent;

public final class BiblioItemBinding extends BiblioItemBindingBase {
    /**
     * Bit 0 marks a new Biblio and bit 1 a full invalidation. It starts with all bits set until
     * the constructor replaces it with 2.
     */
    public long dirtyFlags = -1L;
    public static final SparseIntArray viewIdMap;

    public BiblioItemBinding(View view) {
        // Twelve covers slots 0 to 11, the range used by viewIdMap and the private constructor.
        this(view, mapBindings((DataBindingComponent) null, view, 12, null, viewIdMap));
    }

    // Slot 0 is the root and slot 1 the translated title, found by their layout tags.
    private BiblioItemBinding(View view, Object[] viewBinding) {
        super(
                view,
                (ImageView)viewBinding[10],
                (FlexboxLayout)viewBinding[8],
                (LinearLayout)viewBinding[4],
                (TextView)viewBinding[7],
                (TextView)viewBinding[5],
                (MaterialCheckBox)viewBinding[2],
                (TextView)viewBinding[6],
                (ProgressBar)viewBinding[11],
                (TextView)viewBinding[3],
                (TextView)viewBinding[1]
        );
        ((LinearLayout)viewBinding[0]).setTag((Object)null);
        translatedTitleView.setTag((Object)null);
        this.setRootTag(view);
        synchronized(this) {
            // A value of 2 makes the first executeBindings write the title even before any Biblio
            // is set.
            this.dirtyFlags = 2L;
        }

        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        Biblio biblio = super.biblio;
        String title = null;
        // Mask 3 lets both 1 (from setBiblio) and 2 (from invalidateAll) through.
        long dirty = flags & 3;
        // With a null biblio the title stays null, and that null is written to the view.
        if (dirty != 0L && biblio != null) {
            title = biblio.getTranslated_title();
        }

        if (dirty != 0L) {
            translatedTitleView.setText(title);
            BindingAdapters.bindValue(translatedTitleView, title);
        }

    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The row has one variable, biblio, set through setBiblio.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        // Read under the same lock the writers use, so a flag cleared by executeBindings is seen.
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void setBiblio(Biblio biblio) {
        this.biblio = biblio;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.requestRebind();
        // invalidateAll overwrites the flags with 2, dropping bit 0; 2 still passes mask 3, so the
        // title is rebound.
        this.invalidateAll();
    }

    static{
        // Maps layout ids to slots 2 to 11; mapBindings puts each view found by id into its slot,
        // and the constructor casts the slots to their view types.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.delete_checkbox, 2);
        viewIdMap.put(R.id.title_textview, 3);
        viewIdMap.put(R.id.bottom_layout, 4);
        viewIdMap.put(R.id.date_parts_textview, 5);
        viewIdMap.put(R.id.fisrt_author_textview, 6);
        viewIdMap.put(R.id.container_title_textview, 7);
        viewIdMap.put(R.id.attachment_layout, 8);
        viewIdMap.put(R.id.attachment_label, 9);
        viewIdMap.put(R.id.arrow_imageview, 10);
        viewIdMap.put(R.id.item_progressbar, 11);
    }
}
