/*
 * View-binding holder that pairs a title, a RecyclerView and a nested subscription-info binding.
 * bind looks up both required children by id and throws with the resource name of a missing one.
 * The root must be a RelativeLayout, or the cast throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.wellero.android.R;

import subscription.SubscriptionInfoBinding;

public final class ExpandableListBinding {
    public final SubscriptionInfoBinding bodyBinding;
    public final RecyclerView recyclerView;
    public final TextView titleView;

    public ExpandableListBinding(RelativeLayout root, TextView title, RecyclerView list, SubscriptionInfoBinding content){
        this.titleView = title;
        this.recyclerView = list;
        this.bodyBinding = content;
    }

    /**
     * fragment_references_tab: the list and the subscription prompt; it has no title view.
     */
    public static ExpandableListBinding bind(View rootView) {
        RecyclerView list = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        View body = ViewBindings.findChildViewById(rootView, R.id.subscription_info);
        if (list == null || body == null) {
            // If both views are missing, the recycler view's id is the one reported.
            int id = list == null ? R.id.recyclerView : R.id.subscription_info;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new ExpandableListBinding((RelativeLayout) rootView, null, list, SubscriptionInfoBinding.bind(body));
    }
}
