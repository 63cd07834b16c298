/*
 * Binding over five text views that hands null text to each of them through
 * MiscUtils.setTextIfChanged whenever a dirty bit is pending. It accepts no variables and observes
 * no fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import app.util2.MiscUtils;
import androidx.databinding.ViewDataBinding;

public final class ItemBindingImpl extends ViewDataBinding {
    /**
     * Starts at 0, so nothing is pending until invalidateAll sets it to 2; executeBindings reads
     * and resets it under the lock.
     */
    public long pendingFlags;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView dateView;
    public final TextView containerView;
    public final TextView countView;

    public ItemBindingImpl(View root, TextView title, TextView author, TextView date, TextView journal, TextView heading) {
        super(null, root, 0);
        this.titleView = title;
        this.authorView = author;
        dateView = date;
        // Arguments map by position: journal goes to containerView and heading to countView.
        containerView = journal;
        countView = heading;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            pendingFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long flags;
        synchronized(this){
            flags = this.pendingFlags;
            this.pendingFlags = 0;
        }

        // Either low bit triggers the pass, for example the 2 set by invalidateAll.
        if ((flags & 3L) != 0L) {
            // There is no data source here, so every pass gives each view null.
            MiscUtils.setTextIfChanged(titleView, null);
            MiscUtils.setTextIfChanged(authorView, null);
            MiscUtils.setTextIfChanged(dateView, null);
            MiscUtils.setTextIfChanged(containerView, null);
            MiscUtils.setTextIfChanged(countView, null);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingFlags != 0L;
        }
    }
}
