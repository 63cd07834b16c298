/*
 * Holds the feedback screen's root, web view and toolbar exactly as given to its public
 * constructor. There is no inflate or bind, so the caller finds the views and passes them in.
 */
package com.wellero.android.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding of activity_feedback (FeedbackActivity looks the views up itself).
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final WebView webView;
  @NonNull public final MaterialToolbar toolbar;

  public ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull WebView webView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.webView = webView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
