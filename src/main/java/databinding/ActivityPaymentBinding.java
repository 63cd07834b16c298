/*
 * Holds the root ScrollView and six views of one inflated layout, so callers reach them as fields
 * instead of looking each one up. The constructor only stores what it is given, and getRoot
 * returns the ScrollView as ViewBinding requires.
 */
package databinding;

import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binding of fragment_invite_friends (InviteFriendsFragment looks the views up itself).
 */
public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is how ViewBinding hands back the
   * layout's top view.
   */
  @NonNull private final ScrollView rootView;
  @NonNull public final MaterialButton copyLink;
  @NonNull public final MaterialButton inviteFriends;
  @NonNull public final MaterialTextView inviteTitle1;
  @NonNull public final MaterialTextView inviteTitle2;
  @NonNull public final MaterialTextView inviteTitle3;
  @NonNull public final MaterialButton sendMoments;

  public ActivityPaymentBinding(@NonNull ScrollView rootView, @NonNull MaterialButton copyLink,
      @NonNull MaterialButton inviteFriends, @NonNull MaterialTextView inviteTitle1,
      @NonNull MaterialTextView inviteTitle2, @NonNull MaterialTextView inviteTitle3,
      @NonNull MaterialButton sendMoments) {
    // Every field is final and set once here, so a binding keeps pointing at the views it was
    // built with.
    this.rootView = rootView;
    this.copyLink = copyLink;
    this.inviteFriends = inviteFriends;
    this.inviteTitle1 = inviteTitle1;
    this.inviteTitle2 = inviteTitle2;
    this.inviteTitle3 = inviteTitle3;
    this.sendMoments = sendMoments;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
