package tags;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.wellero.android.R;

/**
 * Binding of added_tag_item: one tag row of the tags sheet (colour, name, and a remove button on
 * the rows of tags already added).
 */
public final class Holder implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView colorDot;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final MaterialTextView nameView;

    private Holder(@NonNull LinearLayout rootView, @NonNull ImageView colorDot,
            @NonNull ImageView deleteButton, @NonNull MaterialTextView nameView) {
        this.rootView = rootView;
        this.colorDot = colorDot;
        this.deleteButton = deleteButton;
        this.nameView = nameView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Holder inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return bind(inflater.inflate(R.layout.added_tag_item, parent, false));
    }

    @NonNull
    public static Holder bind(@NonNull View rootView) {
        int id = R.id.color_dot;
        ImageView colorDot = ViewBindings.findChildViewById(rootView, id);
        if (colorDot != null) {
            id = R.id.delete_button;
            ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton != null) {
                id = R.id.name_view;
                MaterialTextView nameView = ViewBindings.findChildViewById(rootView, id);
                if (nameView != null) {
                    return new Holder((LinearLayout) rootView, colorDot, deleteButton, nameView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
