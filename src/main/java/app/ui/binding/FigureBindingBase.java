/*
 * Holds the caption, image and title bar of the figure screen, plus the Figure model for the
 * concrete binding to read. inflate builds fragment_show_figure through DataBindingUtil, which
 * returns the binding class registered for that layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.model.Figure;

public abstract class FigureBindingBase extends androidx.databinding.ViewDataBinding {

	public final CollapsedTextView caption;
	public final ImageView imageView;
	public final TitleBarBinding titleBar;

	/**
	 * Assigning this field marks nothing dirty, so a caller must follow it with invalidateAll for
	 * the views to change.
	 */
	public Figure figure;

	public static final int defaultIndex = 0;

	public FigureBindingBase(View root, CollapsedTextView caption,
									ImageView imageView, TitleBarBinding titleBar) {
		super(null, root, 0);
		this.caption = caption;
		this.imageView = imageView;
		this.titleBar = titleBar;

	}

	public static FigureBindingBase inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
		return androidx.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.R.layout.fragment_show_figure, root, attachToRoot);
	}

}
