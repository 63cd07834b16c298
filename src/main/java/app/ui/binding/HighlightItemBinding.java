/*
 * Binds a Highlight to the highlight editor. mapBindings finds seventeen slots, and two of them
 * are wrapped in nested bindings when present. The constructor passes the slots to the base,
 * clears the binding tags and marks everything dirty. setHighlight sets bit 0 and requests a
 * rebind. executeBindings then copies the text, notes and image URL into the original-text view,
 * the notes editor and the image button.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.util2.MiscUtils;
import com.google.android.material.chip.ChipGroup;
import com.wellero.android.R;
import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.customView.CounterEditText;
import com.wellero.android.model.Highlight;
import adapters.BindingAdapters;
import app.viewbinding.CollapsedSectionBinding;

public final class HighlightItemBinding extends HighlightItemBindingBase {
    public long dirtyFlags = -1L;

    public static final SparseIntArray viewIdMap;

    public HighlightItemBinding(View view){
        this(view, mapBindings(null, view, 17, null, viewIdMap));
    }

    private HighlightItemBinding(View view, Object[] viewBinding){
        // Slots go to the base by position: slot 8 (delete_button) becomes thumbnailView, slot 10
        // (highlight_title) becomes titleView, slot 15 (open_tag_dialog) becomes closeButton, and
        // slot 13 (translation_copy_button) becomes translateResultView.
        super(
                view,
                (ImageView)viewBinding[8],
                (viewBinding[6] != null) ? TitleBarBinding.bind((View)viewBinding[6]) : null,
                (ImageView)viewBinding[11],
                (ConstraintLayout)viewBinding[0],
                (ImageView)viewBinding[3],
                (CounterEditText)viewBinding[5],
                (NestedScrollView)viewBinding[9],
                (TextView)viewBinding[10],
                (ImageView)viewBinding[15],
                (CollapsedTextView)viewBinding[4],
                (CollapsedTextView)viewBinding[12],
                (ChipGroup)viewBinding[16],
                (RelativeLayout)viewBinding[1],
                (viewBinding[7] != null) ? CollapsedSectionBinding.bind((View)viewBinding[7]) : null,
                (TextView)viewBinding[13]
        );

        // Slots 0 to 5 are not in viewIdMap, so they were located through binding tags; those tags
        // are cleared once lookup is done.
        contentLayout.setTag((Object)null);
        imageButton.setTag((Object)null);
        notesEditText.setTag((Object)null);
        ((LinearLayout)viewBinding[2]).setTag((Object)null);
        originalTextView.setTag((Object)null);
        menuLayout.setTag((Object)null);
        this.setRootTag(view);
        synchronized(this) {
            // 2 makes the first pass run even before a highlight is assigned.
            this.dirtyFlags = 2L;
        }
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setHighlight(Highlight highlight) {
        // Bit 0 records the new highlight, and requestRebind schedules executeBindings instead of
        // running it now.
        super.highlight = highlight;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        Highlight highlight = super.highlight;
        String imageURL = null;
        String text = null;
        String notes = null;
        long dirty = flags & 3;
        // A null highlight leaves all three values null, and those nulls reach the views.
        if (dirty != 0L && highlight != null) {
            text = highlight.getText();
            notes = highlight.getNotes();
            imageURL = highlight.getImage_url();
        }

        if (dirty != 0L) {
            BindingAdapters.setVisibleIfNotEmpty(imageButton, imageURL);
            // Notes are written with setText on every dirty pass, while the original text goes
            // through setTextIfChanged.
            notesEditText.setText(notes);
            MiscUtils.setTextIfChanged(originalTextView, text);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    static{
        // Maps ids to slots 6 to 16; together with the tag-found slots 0 to 5, the 17 passed to
        // mapBindings covers 0 to 16.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.fragment_child_title, 6);
        viewIdMap.put(R.id.translate_button, 7);
        viewIdMap.put(R.id.delete_button, 8);
        viewIdMap.put(R.id.highlight_scrollView, 9);
        viewIdMap.put(R.id.highlight_title, 10);
        viewIdMap.put(R.id.highlight_color, 11);
        viewIdMap.put(R.id.original_text_translate_result, 12);
        viewIdMap.put(R.id.translation_copy_button, 13);
        viewIdMap.put(R.id.tag_label, 14);
        viewIdMap.put(R.id.open_tag_dialog, 15);
        viewIdMap.put(R.id.tagGroup, 16);
    }
}
