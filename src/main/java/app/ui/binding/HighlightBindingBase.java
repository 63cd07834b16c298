/*
 * Declares the views of a highlight card as public final fields and keeps the Highlight model
 * behind an abstract setter. The constructor only stores the views it is given. HighlightBinding
 * finds those views and implements setHighlight so that a new model marks the binding dirty.
 * getHighlight returns the last stored value, which the views show only after the next binding
 * pass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.customView.CounterEditText;
import com.wellero.android.model.Highlight;

import androidx.databinding.ViewDataBinding;

import app.viewbinding.CollapsedSectionBinding;

public abstract class HighlightBindingBase extends ViewDataBinding {

	public final MaterialCardView cardView;
	public final ImageView colorView;
	public final ImageView imageView;
	public final CounterEditText notesEdit;
	public final CollapsedTextView textView;
	public final ImageView tagButton;
	public final TextView pageLabel;
	public final ChipGroup tagGroup;
	/**
	 * Null when the layout has no translate_button view, since HighlightBinding passes null in
	 * that case.
	 */
	public final CollapsedSectionBinding toolbarBinding;
	public final CollapsedTextView translateResult;
	public final TextView translationCopyButton;

	/**
	 * Protected so subclasses write it directly; other callers go through setHighlight.
	 */
	protected Highlight highlight;


	public HighlightBindingBase(View root, MaterialCardView cardView, ImageView colorView,
									   ImageView imageView, CounterEditText notesEdit,
									   CollapsedTextView textView, ImageView tagButton,
									   TextView pageLabel, ChipGroup tagGroup,
									   CollapsedSectionBinding toolbarBinding,
									   CollapsedTextView translateResult, TextView translationCopyButton) {
		// No binding component and zero observed fields, which matches onFieldChange in
		// HighlightBinding always returning false.
		super(null, root, 0);
		this.cardView = cardView;
		this.colorView = colorView;
		this.imageView = imageView;
		this.notesEdit = notesEdit;
		this.textView = textView;
		this.tagButton = tagButton;
		this.pageLabel = pageLabel;
		this.tagGroup = tagGroup;
		this.toolbarBinding = toolbarBinding;
		this.translateResult = translateResult;
		this.translationCopyButton = translationCopyButton;
	}

	// As generated: setting the highlight marks the binding dirty, so the views follow it.
	public abstract void setHighlight(Highlight highlight);

	public Highlight getHighlight() {
		return highlight;
	}

}
