/*
 * Routes profile-form callbacks by index. Indices 0 and 1 take typed text and ask the view model
 * for matching majors or schools. Indices 2 and 3 take the resulting Result and, on Success, put
 * the names into the matching autocomplete field. Any other index treats a null or Success result
 * as completion: it marks the stored user's profile as done and finishes the activity with
 * RESULT_OK.
 */
package app.profile

import android.app.Activity
import android.content.Intent
import app.functions.OneArgCallback
import app.result.Result
import app.result.Success
import app.util.AppUtils
import com.wellero.android.customView.DebouncedAutoCompleteTextView
import com.wellero.android.model.Major
import com.wellero.android.model.School
import com.wellero.android.question.ProfileQuestionActivity

class ProfileQuestionCallback(
    private val activity: ProfileQuestionActivity,
    private val index: Int
) : OneArgCallback {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                activity.userQuestionViewModel.getMajors(p1 as String)
            }

            1 -> {
                activity.userQuestionViewModel.getSchools(p1 as String)
            }

            2 -> {
                p1 as Result
                // A non-Success result is dropped silently, so the field keeps its previous
                // suggestions.
                if (p1 !is Success<*>) return
                (activity.binding.researchAutoComplete as DebouncedAutoCompleteTextView)
                    .setSuggestions((p1.value as Iterable<Major>).map(Major::name))
            }

            3 -> {
                p1 as Result
                if (p1 !is Success<*>) return
                (activity.binding.institutionAutoComplete as DebouncedAutoCompleteTextView)
                    .setSuggestions((p1.value as Iterable<School>).map(School::name))
            }

            else -> {
                // A non-Success result leaves the profile incomplete and the activity open.
                p1 as Result?
                if (p1 != null && p1 !is Success<*>) return
                // If no user is stored, the flag is not saved, but the activity still finishes
                // with RESULT_OK.
                val user = AppUtils.getUser(null)
                if (user != null) {
                    user.profile_form_completed = true
                    AppUtils.saveUser(user)
                }
                val intent = Intent()
                // The result Intent carries no extras, only this class name as its action.
                intent.action = ProfileQuestionActivity::class.java.name
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }

    }
}
