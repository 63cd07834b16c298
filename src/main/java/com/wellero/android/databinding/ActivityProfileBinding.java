/*
 * Wraps the dialog_phone_login layout, holding its two text inputs, country selector and code
 * texts, send-message text and login button in final fields. inflate creates the layout,
 * optionally attaches it, and calls bind. bind looks the six views up one by one and builds the
 * object only when all are found. When a lookup fails, bind throws a NullPointerException carrying
 * that view's resource name.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.wellero.android.R;

/**
 * Binding of dialog_phone_login, the phone login dialog (the callers name it ActivityProfileBinding).
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final TextInputEditText codeEditText;
  @NonNull public final TextView countryCode;
  @NonNull public final MaterialButton loginButton;
  @NonNull public final TextInputEditText phoneEditText;
  @NonNull public final TextView selectCountry;
  @NonNull public final TextView sendMessageButton;

  /**
   * Public, unlike the other bindings' constructors, so views already in hand can be wrapped
   * directly; they are stored without checks.
   */
  public ActivityProfileBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText codeEditText,
      @NonNull TextView countryCode, @NonNull MaterialButton loginButton, @NonNull TextInputEditText phoneEditText,
      @NonNull TextView selectCountry, @NonNull TextView sendMessageButton) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.countryCode = countryCode;
    this.loginButton = loginButton;
    this.phoneEditText = phoneEditText;
    this.selectCountry = selectCountry;
    this.sendMessageButton = sendMessageButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that container, while false keeps
    // the returned view as the inflated root that bind casts. Attaching is done by hand next, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_phone_login, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup, so when a lookup returns null and control falls
    // through to the throw, id still holds the id that was not found.
    int id = R.id.code_edit_text;
    TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
    if (codeEditText != null) {
      id = R.id.country_code;
      TextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode != null) {
        id = R.id.login_button;
        MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
        if (loginButton != null) {
          id = R.id.phone_edit_text;
          TextInputEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
          if (phoneEditText != null) {
            id = R.id.select_country;
            TextView selectCountry = ViewBindings.findChildViewById(rootView, id);
            if (selectCountry != null) {
              id = R.id.sendMessage_button;
              TextView sendMessageButton = ViewBindings.findChildViewById(rootView, id);
              if (sendMessageButton != null) {
                // Reached only when all six lookups succeed; the root must be a ConstraintLayout
                // or the cast throws ClassCastException.
                return new ActivityProfileBinding((ConstraintLayout) rootView, codeEditText, countryCode,
                    loginButton, phoneEditText, selectCountry, sendMessageButton);
              }
            }
          }
        }
      }
    }
    // getResourceName returns the full name in the form package:id/entry, for example ending in
    // id/login_button when only the login button was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
