/*
 * Fills a project row with the project's name and biblio count. setProject stores the model and
 * ORs in 0x1, invalidateAll sets 0x2, and both schedule a pass. executeBindings takes and clears
 * the flags and, for any bit in 0x3, writes the two strings. The views come from the caller, so
 * the constructor finds nothing and sets no flag.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.android.model.Project;

public final class ProjectItemBinding extends ProjectBindingBase  {

    public static final android.util.SparseIntArray viewIds;
    static {
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.wellero.android.R.id.icExpand, 3);
        viewIds.put(com.wellero.android.R.id.progressbar, 4);
    }

    /**
     * Sets no flag, so the row shows nothing from a project until setProject or invalidateAll is
     * called.
     */
    public ProjectItemBinding(View root, LinearLayout expandLayout, TextView countView, TextView nameView) {
        super(root, expandLayout, countView, nameView);
    }

    /**
     * Stores the model before setting bit 0x1. A null project is accepted, and the following pass
     * writes null into both text views.
     */
    @Override
    public final void setProject(Project project) {
        this.project = project;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The row has one variable, project, set through setProject.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setProject during the pass sets a new
        // bit and triggers another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String projectBibliosCount = null;
        com.wellero.android.model.Project project = this.project;
        java.lang.String projectName = null;

        // Example: after setProject the flags are 0x1, and 0x1 & 0x3 is nonzero, so the name and
        // the count are read. The count is already a String and goes straight to setText.
        if ((dirtyFlags & 0x3L) != 0) {

                if (project != null) {
                    // read project.name
                    projectName = project.getName();
                    // read project.bibliosCount
                    projectBibliosCount = project.getBibliosCount();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                    this.countView.setText(projectBibliosCount);
                    this.nameView.setText(projectName);
        }
    }

    /**
     * Starts at zero, so hasPendingBindings returns false and executeBindings writes nothing until a bit in 0x3 is set.
     */
    public long dirtyFlags;
}
