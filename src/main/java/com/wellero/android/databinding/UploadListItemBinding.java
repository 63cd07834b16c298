/*
 * Holds one upload row under a ConstraintLayout root: the title, the status text, a linear
 * progress indicator and an open button. The adapter finds these views itself and hands them to
 * the public constructor. getRoot returns the row.
 */
package com.wellero.android.databinding;

import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binding of upload_list_item, a row of the upload list (MultiViewAdapter type 0 looks the views up).
 */
public final class UploadListItemBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * Despite its name, this is a MaterialTextView, not a Button.
   */
  @NonNull public final MaterialTextView openButton;
  @NonNull public final LinearProgressIndicator progressBar;
  @NonNull public final TextView status;
  @NonNull public final TextView title;

  /**
   * The order is openButton, progressBar, status, title. The two TextViews can be swapped without
   * a compile error.
   */
  public UploadListItemBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView openButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.openButton = openButton;
    this.progressBar = progressBar;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
