package com.wellero.android.profile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import app.backnav.LogoutHandler
import app.result.Success
import app.share.InviteFriendsFragment
import app.share.SharePosterCallback
import app.util.AppUtils
import com.wellero.android.model.PosterTemplate
import com.wellero.android.model.QRCodePosition
import com.wellero.android.model.User
import com.wellero.android.model.WeChatShareInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

// Draft (#13): runs once ProfileActivity and the hubs compile.
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Test
    fun logoutClearsTheUserAndReturnsLogout() {
        AppUtils.saveUser(User("7", token = "t"))
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        LogoutHandler(activity, 0).invoke(Success(Unit))
        assertNull(AppUtils.getPrefString("current_user_id"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("logout", false))
    }

    @Test
    fun deletedAccountLogsOut() {
        AppUtils.saveUser(User("7", token = "t"))
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        activity.settingLauncher.launch(android.content.Intent(activity, SettingActivity::class.java))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK,
            android.content.Intent().putExtra("delete_account", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun posterGetsTheQrCodeAtItsPlace() {
        val activity = Robolectric.buildActivity(FreeVipActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as InviteFriendsFragment
        fragment.shareInfo = WeChatShareInfo(PosterTemplate("p", "http://x/p.png", QRCodePosition(10, 20, 50)), "https://share.example/1")
        fragment.shareScene = -1
        fragment.showShareDialog("…")
        val poster = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        SharePosterCallback(fragment, 1).invoke(Success(poster))
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png")
        val out = BitmapFactory.decodeFile(file.absolutePath)
        assertEquals(Color.RED, out.getPixel(5, 5))
        assertEquals(Color.BLACK, out.getPixel(10, 20))
    }
}
