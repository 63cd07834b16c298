/*
 * Binds the login screen: a LinearLayout root, three buttons, a LinearLayout named otherLogin, the
 * agreement view, a policy text and a region spinner. bind looks up all seven children first and
 * then tests them together. A layout missing any one of them fails before a binding exists.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.wellero.android.R;
import com.wellero.android.customView.PrivacyLinkView;

/**
 * Only the static methods create instances, since the constructor is private.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialButton googleLogin;
  @NonNull public final LinearLayout otherLogin;
  @NonNull public final MaterialButton phoneLogin;
  /**
   * The custom checkbox-and-agreement view, which exposes setChecked, setAgreement and a check
   * listener.
   */
  @NonNull public final PrivacyLinkView privacyLink;
  @NonNull public final TextView privacyPolicy;
  @NonNull public final Spinner regionSpinner;
  @NonNull public final MaterialButton wechatLogin;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton googleLogin,
      @NonNull LinearLayout otherLogin, @NonNull MaterialButton phoneLogin, @NonNull PrivacyLinkView privacyLink,
      @NonNull TextView privacyPolicy, @NonNull Spinner regionSpinner, @NonNull MaterialButton wechatLogin) {
    this.rootView = rootView;
    this.googleLogin = googleLogin;
    this.otherLogin = otherLogin;
    this.phoneLogin = phoneLogin;
    this.privacyLink = privacyLink;
    this.privacyPolicy = privacyPolicy;
    this.regionSpinner = regionSpinner;
    this.wechatLogin = wechatLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout parameters apply only once the caller adds
    // it to a window or parent.
    return bind(inflater.inflate(R.layout.activity_login, null, false));
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    MaterialButton googleLogin = ViewBindings.findChildViewById(rootView, R.id.google_login);
    LinearLayout otherLogin = ViewBindings.findChildViewById(rootView, R.id.other_login);
    MaterialButton phoneLogin = ViewBindings.findChildViewById(rootView, R.id.phone_login);
    PrivacyLinkView privacyLink = ViewBindings.findChildViewById(rootView, R.id.privacy_link);
    TextView privacyPolicy = ViewBindings.findChildViewById(rootView, R.id.privacy_policy);
    Spinner regionSpinner = ViewBindings.findChildViewById(rootView, R.id.region_spinner);
    MaterialButton wechatLogin = ViewBindings.findChildViewById(rootView, R.id.wechat_login);
    if (googleLogin == null || otherLogin == null || phoneLogin == null || privacyLink == null
        || privacyPolicy == null || regionSpinner == null || wechatLogin == null) {
      // Unlike bindings that name the first missing id, this message names only the layout.
      throw new NullPointerException("Missing required view in activity_login");
    }
    // The root must itself be a LinearLayout, or the cast throws.
    return new ActivityLoginBinding((LinearLayout) rootView, googleLogin, otherLogin, phoneLogin, privacyLink,
        privacyPolicy, regionSpinner, wechatLogin);
  }
}
