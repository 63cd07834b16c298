/*
 * Handles profile form clicks. Index 0 submits zero codes and empty strings. Any other index
 * checks both spinner codes, shows a toast if one is unset, and otherwise submits the codes with
 * the typed major and school. Submission goes through the activity's view model; this listener
 * only gathers the values.
 */
package app.profile

import android.view.View
import android.widget.Toast
import com.wellero.android.R
import com.wellero.android.customView.DebouncedAutoCompleteTextView
import com.wellero.android.question.ProfileQuestionActivity

class ProfileClickListener(private val activity: ProfileQuestionActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(index) {
            0 -> {
                activity.userQuestionViewModel.submitProfile(0, 0, "", "")
            }

            else -> {
                // A code of 0 counts as no choice. Identity is checked first, so if both are
                // unset, only the identity hint appears.
                val error = when {
                    activity.professionalIdentityIndex == 0 -> {
                        R.string.professional_identity_hint
                    }

                    activity.informationSourceIndex == 0 -> {
                        R.string.information_source_hint
                    }

                    else -> {
                        null
                    }
                }
                if (error != null) {
                    Toast.makeText(activity, activity.getString(error), Toast.LENGTH_LONG).show()
                    // Returning here stops submission until both spinners hold a nonzero code.
                    return
                }

                // Both fields are read as typed, with no emptiness check, so blank major or school
                // strings can be submitted.
                val major = (activity.binding.researchAutoComplete as DebouncedAutoCompleteTextView).text.toString()
                val school = (activity.binding.institutionAutoComplete as DebouncedAutoCompleteTextView).text.toString()
                activity.userQuestionViewModel.submitProfile(
                    activity.professionalIdentityIndex,
                    activity.informationSourceIndex,
                    major,
                    school
                )
            }
        }
    }
}
