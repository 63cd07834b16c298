/*
 * Keeps the views of a project row and its Project model. The constructor stores the views it
 * receives. setProject is abstract so the concrete binding can mark itself dirty, and getProject
 * returns the last value stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wellero.android.model.Project;

public abstract class ProjectBindingBase extends ViewDataBinding {

	public final LinearLayout expandLayout;
	public final TextView countView;
	public final TextView nameView;

	protected Project project;

	public ProjectBindingBase(View root, LinearLayout expandLayout,
										  TextView countView, TextView nameView) {
		super((Object) null, root, 0);
		this.expandLayout = expandLayout;
		this.countView = countView;
		this.nameView = nameView;

	}

	public Project getProject() {
		return project;
	}

	public abstract void setProject(Project project);
}
