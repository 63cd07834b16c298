package ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * Binding of activity_profile_success (ProfileSuccessActivity looks the views up itself).
 */
public final class ProfileSuccessBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView imageView;
  @NonNull public final LinearLayout statusLayout;
  @NonNull public final TextView linkText;
  @NonNull public final MaterialButton actionButton;
  @NonNull public final TextView tipsText;

  /**
   * The constructor is public and performs no lookups or null checks of its own. The caller must
   * pass the five views already found under the root, each with the declared type.
   */
  public ProfileSuccessBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout statusLayout, @NonNull TextView linkText, @NonNull MaterialButton actionButton,
      @NonNull TextView tipsText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.statusLayout = statusLayout;
    this.linkText = linkText;
    this.actionButton = actionButton;
    this.tipsText = tipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
