/*
 * Inflates the tag_item layout and holds its colour dot, remove button and name text. inflate
 * looks the three views up one at a time and keeps the current ID in a variable. As soon as a
 * lookup fails, it throws with that ID's resource name; otherwise it builds the holder around the
 * ConstraintLayout root.
 */
package tags;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;
import com.wellero.android.R;

/**
 * Binding of tag_item, one tag with its colour dot, name and remove button (MultiViewAdapter types 2
 * and 6).
 */
public final class Holder implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final ImageView colorDot;
  @NonNull public final ImageView deleteButton;
  @NonNull public final MaterialTextView nameView;

  private Holder(@NonNull ConstraintLayout rootView, @NonNull ImageView colorDot, @NonNull ImageView deleteButton,
      @NonNull MaterialTextView nameView) {
    this.rootView = rootView;
    this.colorDot = colorDot;
    this.deleteButton = deleteButton;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Holder inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout is never attached here, so the parent only supplies layout parameters. Attaching
    // is left to whoever adds the returned root.
    View rootView = inflater.inflate(R.layout.tag_item, parent, false);
    // id always holds the ID looked up most recently. For example, if color_dot is found but
    // delete_button is not, the loop falls through with id set to delete_button, and that name
    // goes into the error.
    int id = R.id.color_dot;
    ImageView colorDot = ViewBindings.findChildViewById(rootView, id);
    if (colorDot != null) {
      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton != null) {
        id = R.id.name_view;
        MaterialTextView nameView = ViewBindings.findChildViewById(rootView, id);
        // The holder is built only when all three lookups succeed, in the order colour dot, delete
        // button, name. Every other path reaches the throw below.
        if (nameView != null) {
          return new Holder((ConstraintLayout) rootView, colorDot, deleteButton, nameView);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
