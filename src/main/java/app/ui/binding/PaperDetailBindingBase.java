/*
 * Keeps final references to the paper detail screen's views, including two nested bindings for the
 * translate section and the title bar, plus the Paper to show. Setting the paper through setPaper
 * marks every binding dirty through invalidateAll. The subclass therefore re-reads the whole paper
 * on the next rebind, not only the changed fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.wellero.android.customView.CollapsedTextView;
import com.wellero.android.model.Paper;

import app.viewbinding.CollapsedSectionBinding;

/**
 * Holds the views of fragment_paper_detail (PaperDetailFragment) and the paper that
 * PaperDetailBinding reads on each refresh.
 */
public abstract class PaperDetailBindingBase extends androidx.databinding.ViewDataBinding {

	/**
	 * A nested view binding rather than a view; its root is reached through getRoot.
	 */
	public final CollapsedSectionBinding abstractTranslate;
	public final TextView authorsTextView;
	public final TextView containerView;
	public final TextView indexView;
	public final TextView journalTextView;
	public final TextView originalLinkLabel;
	public final TextView originalLink;
	public final LinearLayout metaContainer;
	public final CollapsedTextView paperAbstract;
	public final CollapsedTextView paperAbstractTranslateResult;
	public final CircularProgressIndicator loadingIndicator;
	public final TextView titleTextView;
	public final TitleBarBinding toolbar;

	/**
	 * Null until setPaper is first called.
	 */
	protected Paper paper;

	public PaperDetailBindingBase(View root, CollapsedSectionBinding abstractTranslate, TextView authorsTextView,
								  TextView containerView, TextView indexView, TextView journalTextView,
								  TextView originalLinkLabel, TextView originalLink, LinearLayout metaContainer,
								  CollapsedTextView paperAbstract, CollapsedTextView paperAbstractTranslateResult,
								  CircularProgressIndicator loadingIndicator, TextView titleTextView, TitleBarBinding toolbar) {
		// No binding component and 0 observed fields, so the Paper is not watched. Edits made to
		// it after setPaper show only once setPaper or invalidateAll runs again.
		super(null, root, 0);
		this.abstractTranslate = abstractTranslate;
		this.authorsTextView = authorsTextView;
		this.containerView = containerView;
		this.indexView = indexView;
		this.journalTextView = journalTextView;
		this.originalLinkLabel = originalLinkLabel;
		this.originalLink = originalLink;
		this.metaContainer = metaContainer;
		this.paperAbstract = paperAbstract;
		this.paperAbstractTranslateResult = paperAbstractTranslateResult;
		this.loadingIndicator = loadingIndicator;
		this.titleTextView = titleTextView;
		this.toolbar = toolbar;
	}

	public Paper getPaper() {
		return paper;
	}

	/** Sets the paper and requests a rebind, as a data-binding variable's setter does. */
	public void setPaper(Paper paper) {
		this.paper = paper;
		invalidateAll();
	}
}
