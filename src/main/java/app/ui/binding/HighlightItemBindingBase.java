/*
 * Base for the highlight editor binding. The constructor stores thirteen views and two nested
 * bindings in final fields. The current Highlight lives in a protected field that getHighlight
 * returns. inflate creates fragment_edit_highlight through ViewDataBinding.inflateInternal and
 * leaves the concrete binding class to the data-binding framework.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.ChipGroup;
import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.R;
import com.wellero.android.customView.CounterEditText;
import com.wellero.android.model.Highlight;
import app.viewbinding.CollapsedSectionBinding;

public abstract class HighlightItemBindingBase extends ViewDataBinding {
    /**
     * Passed to ViewDataBinding as its local field count; 0 means no observable fields are
     * tracked.
     */
    public static final int DEFAULT_FLAG = 0;
    public final TextView titleView;
    /**
     * Null until setHighlight assigns it.
     */
    protected Highlight highlight;
    public final ImageView imageButton;
    /**
     * Null when the subclass found no view for this section.
     */
    public final CollapsedSectionBinding tagBinding;
    public final CollapsedTextView originalTextView;
    public final ImageView previewView;
    public final CollapsedTextView translationView;
    public final ImageView thumbnailView;
    public final NestedScrollView scrollView;
    public final CounterEditText notesEditText;
    public final ConstraintLayout contentLayout;
    /**
     * Null when the subclass found no view for this section.
     */
    public final TitleBarBinding colorBinding;
    public final RelativeLayout menuLayout;
    public final ChipGroup tagGroup;
    public final TextView translateResultView;
    public final ImageView closeButton;

    public HighlightItemBindingBase(View rootView, ImageView closeBtn, TitleBarBinding colorBinding, ImageView editBtn, ConstraintLayout fragmentContent, ImageView imageButton, CounterEditText editext, NestedScrollView detailScroll, TextView title, ImageView menuButton, CollapsedTextView originTextview, CollapsedTextView translateTextview, ChipGroup tagGroup, RelativeLayout menuLayerHeader, CollapsedSectionBinding menuTagHeader, TextView translateResult) {
        super(null, rootView, DEFAULT_FLAG);

        // Parameters are stored by position, not by name: closeBtn goes to thumbnailView, editBtn
        // to previewView, menuButton to closeButton, and menuLayerHeader and menuTagHeader go to
        // menuLayout and tagBinding.
        this.thumbnailView = closeBtn;
        this.colorBinding = colorBinding;
        this.previewView = editBtn;
        this.contentLayout = fragmentContent;
        this.imageButton = imageButton;
        this.notesEditText = editext;
        this.scrollView = detailScroll;
        this.titleView = title;
        this.closeButton = menuButton;
        this.originalTextView = originTextview;
        this.translationView = translateTextview;
        this.tagGroup = tagGroup;
        this.menuLayout = menuLayerHeader;
        this.tagBinding = menuTagHeader;
        this.translateResultView = translateResult;
    }

    // As generated: setting the highlight marks the binding dirty, so the views follow it.
    public abstract void setHighlight(Highlight highlight);

    public Highlight getHighlight() {
        return highlight;
    }

    public static HighlightItemBindingBase inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated layout is added to root; the return type is
        // inferred from this method's declared type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_edit_highlight, root, attachToRoot, null);
    }
}
