/*
 * View binding for activity_profile. inflate inflates the layout with no parent and passes the
 * result to bind. bind looks up six child views by id and checks them all before calling the
 * private constructor, so bind and inflate are the only ways to get an instance. getRoot hands
 * back the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.wellero.android.R;
import com.wellero.android.customView.DebouncedAutoCompleteTextView;

/**
 * Binding of activity_profile, the profile questionnaire.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final Spinner informationSource;
  @NonNull public final DebouncedAutoCompleteTextView institutionAutoComplete;
  @NonNull public final Spinner professionalIdentity;
  @NonNull public final DebouncedAutoCompleteTextView researchAutoComplete;
  @NonNull public final MaterialButton skipButton;
  @NonNull public final MaterialButton submitButton;

  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull Spinner informationSource,
      @NonNull DebouncedAutoCompleteTextView institutionAutoComplete, @NonNull Spinner professionalIdentity,
      @NonNull DebouncedAutoCompleteTextView researchAutoComplete, @NonNull MaterialButton skipButton,
      @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.informationSource = informationSource;
    this.institutionAutoComplete = institutionAutoComplete;
    this.professionalIdentity = professionalIdentity;
    this.researchAutoComplete = researchAutoComplete;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root is returned detached; the caller must
    // add it to a window or container itself.
    return bind(inflater.inflate(R.layout.activity_profile, null, false));
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup searches below rootView, not rootView itself, and returns null for an id it
    // cannot find.
    Spinner informationSource = ViewBindings.findChildViewById(rootView, R.id.information_source);
    DebouncedAutoCompleteTextView institutionAutoComplete = ViewBindings.findChildViewById(rootView, R.id.institution_auto_complete);
    Spinner professionalIdentity = ViewBindings.findChildViewById(rootView, R.id.professional_identity);
    DebouncedAutoCompleteTextView researchAutoComplete = ViewBindings.findChildViewById(rootView, R.id.research_auto_complete);
    MaterialButton skipButton = ViewBindings.findChildViewById(rootView, R.id.skip_button);
    MaterialButton submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
    // All six are checked together, so a single missing view fails the whole bind, and the message
    // does not say which one.
    if (informationSource == null || institutionAutoComplete == null || professionalIdentity == null
        || researchAutoComplete == null || skipButton == null || submitButton == null) {
      throw new NullPointerException("Missing required view in activity_profile");
    }
    // A root that is not a LinearLayout throws ClassCastException here, even after every child
    // lookup has succeeded.
    return new ActivityProfileBinding((LinearLayout) rootView, informationSource, institutionAutoComplete,
        professionalIdentity, researchAutoComplete, skipButton, submitButton);
  }
}
