package com.wellero.android.question

import android.app.Activity
import app.profile.ProfileQuestionCallback
import app.result.Success
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Draft (#14 jobs 1-3): runs once the questionnaire and FunctionObserver compile.
@RunWith(RobolectricTestRunner::class)
class ProfileQuestionTest {
    @Test
    fun submitNeedsIdentityAndSource() {
        val activity = Robolectric.buildActivity(ProfileQuestionActivity::class.java).setup().get()
        activity.binding.submitButton.performClick()
        assertEquals(activity.getString(R.string.professional_identity_hint), ShadowToast.getTextOfLatestToast())
        activity.professionalIdentityIndex = 2
        activity.binding.submitButton.performClick()
        assertEquals(activity.getString(R.string.information_source_hint), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun submittedFormIsMarkedDone() {
        AppUtils.saveUser(User("9", token = "t"))
        val activity = Robolectric.buildActivity(ProfileQuestionActivity::class.java).setup().get()
        ProfileQuestionCallback(activity, 4).invoke(Success(Unit))
        assertTrue(AppUtils.getUser(null)!!.profile_form_completed)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun successPageWithoutWeChatJustCloses() {
        val activity = Robolectric.buildActivity(ProfileSuccessActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.understood), activity.binding.actionButton.text.toString())
        activity.binding.actionButton.performClick()
        assertTrue(activity.isFinishing)
    }
}
