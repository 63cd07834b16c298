/*
 * Binds a Highlight to its card views. The constructor maps the views, passes them to
 * HighlightBindingBase and clears their binding tags. It then sets dirtyFlags to 0x2 before
 * calling invalidateAll, which sets 0x2 again and schedules the pass. setHighlight ORs in 0x1.
 * executeBindings takes and clears the flags and, for any bit in 0x3, writes the notes, text and
 * translation and passes the image URL, text and translation to setVisibleIfNotEmpty.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.customView.CounterEditText;

import adapters.BindingAdapters;
import app.util2.MiscUtils;
import app.viewbinding.CollapsedSectionBinding;

public final class HighlightBinding extends HighlightBindingBase  {

    /**
     * Slots 6 to 14 come from these ids; slots 0 to 5 are views the layout marks for binding.
     */
    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.translate_button, 6);
        viewIds.put(com.wellero.android.R.id.page_label, 7);
        viewIds.put(com.wellero.android.R.id.highlight_color, 8);
        viewIds.put(com.wellero.android.R.id.translation_copy_button, 9);
        viewIds.put(com.wellero.android.R.id.divider1, 10);
        viewIds.put(com.wellero.android.R.id.tag_label, 11);
        viewIds.put(com.wellero.android.R.id.open_tag_dialog, 12);
        viewIds.put(com.wellero.android.R.id.tagGroup, 13);
        viewIds.put(com.wellero.android.R.id.highlight_scrollView, 14);
    }

    public HighlightBinding(View root) {
        // 15 is the slot count, one past the highest index (14) in viewIds.
        this(root, mapBindings(null, root, 15, null, viewIds));
    }

    // bindings holds the views found under root, indexed as in viewIds
    private HighlightBinding(View root, Object[] bindings) {
        // Slot 6 is an included layout wrapped by CollapsedSectionBinding.bind, or null when
        // absent. The LinearLayout in slot 1 gets no field and only has its tag cleared.
        super(root, (MaterialCardView) bindings[0], (ImageView) bindings[8], (ImageView) bindings[2],
                (CounterEditText) bindings[5], (CollapsedTextView) bindings[3], (ImageView) bindings[12],
                (TextView) bindings[7], (ChipGroup) bindings[13],
                bindings[6] != null ? CollapsedSectionBinding.bind((View) bindings[6]) : null,
                (CollapsedTextView) bindings[4], (TextView) bindings[9]);
        this.cardView.setTag(null);
        this.imageView.setTag(null);
        this.notesEdit.setTag(null);
        this.textView.setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        this.translateResult.setTag(null);
        setRootTag(root);
        // The assignment here and invalidateAll both leave 0x2, so the first pass writes every
        // bound view.
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Stores the model before setting bit 0x1, so the pass that requestRebind schedules reads the
     * new highlight.
     */
    @Override
    public void setHighlight(com.wellero.android.model.Highlight highlight) {
        this.highlight = highlight;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns false for every id, so generic variable setting never changes highlight;
     * setHighlight is the way to set it.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    public final void executeBindings() {
        // Copies and clears the flags under the lock, so a setHighlight during the pass sets a new
        // bit and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String highlightTranslateResult = null;
        java.lang.String highlightText = null;
        java.lang.String highlightImageUrl = null;
        com.wellero.android.model.Highlight highlight = this.highlight;
        java.lang.String highlightNotes = null;

        // Example: with a null highlight all four strings stay null, and the second block writes
        // nulls into the views.
        if ((dirtyFlags & 0x3L) != 0) {

                if (highlight != null) {
                    // read highlight.translate_result
                    highlightTranslateResult = highlight.getTranslate_result();
                    // read highlight.text
                    highlightText = highlight.getText();
                    // read highlight.notes
                    highlightNotes = highlight.getNotes();
                    // read highlight.image_url
                    highlightImageUrl = highlight.getImage_url();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            BindingAdapters.setVisibleIfNotEmpty(imageView, highlightImageUrl);
            // The notes use plain setText and replace the field's current text on every pass,
            // while the text and translation go through setTextIfChanged.
            this.notesEdit.setText(highlightNotes);
            MiscUtils.setTextIfChanged(textView, highlightText);
            BindingAdapters.setVisibleIfNotEmpty(textView, highlightText);
            MiscUtils.setTextIfChanged(translateResult, highlightTranslateResult);
            BindingAdapters.setVisibleIfNotEmpty(translateResult, highlightTranslateResult);
        }
    }

    /**
     * Replaced by 0x2 in the constructor before any pass reads it.
     */
    public long dirtyFlags = 0xffffffffffffffffL;
}
