/*
 * Wraps the activity_payment layout so callers reach the card, price and discount texts, privacy
 * link, toolbar and upgrade button through typed final fields. inflate builds the layout and hands
 * its root to bind. bind looks up all six child views, refuses to build the object unless every
 * one is found, and passes them to the private constructor. Since only these two methods create
 * instances, every field is set once and holds a real view.
 */
package com.wellero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.wellero.android.R;
import com.wellero.android.customView.PrivacyLinkView;
import com.wellero.android.customView.UpgradeButton;

public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. bind casts the given view to LinearLayout, so a root
   * of another type fails with ClassCastException.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialCardView cardView;
  @NonNull public final TextView educationDiscount;
  @NonNull public final TextView priceText;
  @NonNull public final PrivacyLinkView privacyView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final UpgradeButton upgradeButton;

  private ActivityPaymentBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardView,
      @NonNull TextView educationDiscount, @NonNull TextView priceText, @NonNull PrivacyLinkView privacyView,
      @NonNull Toolbar toolbar, @NonNull UpgradeButton upgradeButton) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.educationDiscount = educationDiscount;
    this.priceText = priceText;
    this.privacyView = privacyView;
    this.toolbar = toolbar;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is not attached and gets no layout params from a container, so
    // the caller attaches getRoot() itself.
    return bind(inflater.inflate(R.layout.activity_payment, null, false));
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    MaterialCardView cardView = ViewBindings.findChildViewById(rootView, R.id.card_view);
    TextView educationDiscount = ViewBindings.findChildViewById(rootView, R.id.education_discount);
    TextView priceText = ViewBindings.findChildViewById(rootView, R.id.price_text);
    PrivacyLinkView privacyView = ViewBindings.findChildViewById(rootView, R.id.privacy_view);
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    UpgradeButton upgradeButton = ViewBindings.findChildViewById(rootView, R.id.upgrade_button);
    // All six lookups run before one combined check, so the exception text does not say which id
    // was absent. A layout lacking only the toolbar gives the same message as one lacking all six.
    if (cardView == null || educationDiscount == null || priceText == null || privacyView == null
        || toolbar == null || upgradeButton == null) {
      throw new NullPointerException("Missing required view in activity_payment");
    }
    return new ActivityPaymentBinding((LinearLayout) rootView, cardView, educationDiscount, priceText, privacyView,
        toolbar, upgradeButton);
  }
}
