/*
 * Inflates view_privacy_link straight into a given parent and binds its checkbox and text. The
 * binding's root is that parent, because the layout adds its children to it rather than bringing a
 * root of its own.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.wellero.android.R;

/**
 * Binding of view_privacy_link (a merge layout inflated into PrivacyLinkView).
 */
public final class ViewPrivacyLinkBinding implements ViewBinding {
  @NonNull private final ViewGroup rootView;
  @NonNull public final MaterialCheckBox checkBox;
  @NonNull public final TextView text;

  private ViewPrivacyLinkBinding(@NonNull ViewGroup rootView, @NonNull MaterialCheckBox checkBox, @NonNull TextView text) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.text = text;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPrivacyLinkBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to parent, which a merge layout needs, so parent is
    // required.
    inflater.inflate(R.layout.view_privacy_link, parent);
    // The children now sit directly in parent, so they are looked up there.
    return new ViewPrivacyLinkBinding(parent, parent.findViewById(R.id.check_box), parent.findViewById(R.id.text));
  }
}
