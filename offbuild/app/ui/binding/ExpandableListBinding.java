package app.ui.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import layout.FragmentTagListBinding;

public final class ExpandableListBinding {
    public final FragmentTagListBinding bodyBinding;
    public final RecyclerView recyclerView;
    public final TextView titleView;

    /**
     * Fields hold the title, the list and the included tag-list binding; the root is not stored.
     */
    public ExpandableListBinding(RelativeLayout root, TextView title, RecyclerView list, FragmentTagListBinding content){
        this.titleView = title;
        this.recyclerView = list;
        this.bodyBinding = content;
    }
}
