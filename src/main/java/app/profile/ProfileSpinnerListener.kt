/*
 * Copies the code of the chosen list entry into the activity's professional identity field for
 * index 0, or its information source field for any other index. ProfileClickListener later
 * validates and submits those codes.
 */
package app.profile

import android.view.View
import android.widget.AdapterView
import com.wellero.android.question.ProfileQuestionActivity

class ProfileSpinnerListener(private val activity: ProfileQuestionActivity, private val index: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        when (index) {
            0 -> {
                activity.professionalIdentityIndex = activity.professionalIndentityList[position].code
            }
            else -> {
                activity.informationSourceIndex = activity.informationSourceList[position].code
            }
        }
    }

    /**
     * Clearing the selection leaves the last stored code in place.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
