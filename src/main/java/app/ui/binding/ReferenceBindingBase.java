/*
 * Holds the five text views of a reference row and the Reference they show. reference is a plain
 * public field, so a new value reaches the views only after the subclass's invalidateAll schedules
 * a pass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import com.wellero.android.model.Reference;

public abstract class ReferenceBindingBase extends androidx.databinding.ViewDataBinding {

	public final TextView authorsView;
	public final TextView containerTitleView;
	public final TextView indexView;
	public final TextView titleView;
	public final TextView datePartsView;

	public Reference reference;

	public ReferenceBindingBase(View root, TextView authorsView, TextView containerTitleView, TextView indexView,
								  TextView titleView, TextView datePartsView) {
		super(null, root, 0);
		this.authorsView = authorsView;
		this.containerTitleView = containerTitleView;
		this.indexView = indexView;
		this.titleView = titleView;
		this.datePartsView = datePartsView;
	}


}
