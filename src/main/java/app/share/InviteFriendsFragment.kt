/*
 * Shows the invite-friends screen and shares a cached share image to WeChat, or shows only a
 * copy-link button when WeChat cannot be used. onCreateView builds the view binding by hand.
 * onViewCreated then colors the titles, gives each button a ShareClickListener with its scene, and
 * observes three LiveData values of the activity-scoped FreeVipViewModel. shareToWeChat shares the
 * image file at once if it decodes; otherwise it asks the view model for share info, and the
 * answer comes back through those observers. The sharing flag gates the observers: onResume and
 * showShareFailure clear it, and shareDialog shows loading around each attempt.
 */
package app.share

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import com.wellero.android.model.WeChatShareInfo
import com.wellero.android.profile.FreeVipActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import databinding.ActivityPaymentBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.Holder
import app.util3.AndroidUtils
import app.result.Error
import app.result.Success
import app.util.AppUtils
import viewmodel.FreeVipViewModel

class InviteFriendsFragment : Fragment() {
    /**
     * Set in onCreateView, so it must run before onViewCreated reads the buttons and titles.
     */
    private lateinit var binding: ActivityPaymentBinding
    lateinit var freeVipViewModel: FreeVipViewModel
    /**
     * Keeps the last successful share info; an Error state leaves the previous value in place.
     */
    var shareInfo: WeChatShareInfo? = null
    /**
     * The current loading dialog. showShareDialog replaces it, and onDestroyView dismisses it and
     * drops the reference.
     */
    var shareDialog: Holder? = null
    var sharing = false
    /**
     * Stays -1 until shareToWeChat records a scene, which the shareResult observer reuses when it
     * shares later.
     */
    var shareScene: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_invite_friends, container, false)
        // Fails the same way as a generated view binding when a required view is absent.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val copyLink = view.findViewById<MaterialButton>(R.id.copy_link) ?: throw missingView(R.id.copy_link)
        val inviteFriends = view.findViewById<MaterialButton>(R.id.invite_friends) ?: throw missingView(R.id.invite_friends)
        val inviteTitle1 = view.findViewById<MaterialTextView>(R.id.invite_title1) ?: throw missingView(R.id.invite_title1)
        val inviteTitle2 = view.findViewById<MaterialTextView>(R.id.invite_title2) ?: throw missingView(R.id.invite_title2)
        val inviteTitle3 = view.findViewById<MaterialTextView>(R.id.invite_title3) ?: throw missingView(R.id.invite_title3)
        // The QR code view is only checked for presence; it is not passed into the binding.
        view.findViewById<ImageView>(R.id.qr_code) ?: throw missingView(R.id.qr_code)
        val sendMoments = view.findViewById<MaterialButton>(R.id.send_moments) ?: throw missingView(R.id.send_moments)
        // The layout root is cast to ScrollView, so a different root type throws
        // ClassCastException here.
        binding = ActivityPaymentBinding(
            view as ScrollView,
            copyLink,
            inviteFriends,
            inviteTitle1,
            inviteTitle2,
            inviteTitle3,
            sendMoments,
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A failure while dismissing is only logged, so teardown still clears the reference below.
        try {
            shareDialog?.dismiss()
        } catch (e: Exception) {
            Log.e("IxriDex", "onDestroyView dismiss dialog error: $e")
        }
        // Dropping the dialog lets showShareDialog create a fresh one against the next view.
        shareDialog = null
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the foreground ends any pending share, so a late shareResult or shareInfo
        // update no longer starts another send.
        sharing = false
        dismissShareDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is shared with the host activity; the cast throws if the fragment is
        // hosted by any other activity.
        freeVipViewModel =
            ViewModelProvider(activity as FreeVipActivity).get(FreeVipViewModel::class.java)
        val copyLink = binding.copyLink
        val sendMoments = binding.sendMoments
        val inviteFriends = binding.inviteFriends

        val titleColor = resources.getColor(R.color.invite_title_highlight_color, requireContext().theme)

        // Each Pair names a highlight string resource and the color used for it inside the title
        // template.
        binding.inviteTitle1.text = AppUtils.formatColoredString(
            requireContext(), R.string.invite_title1,
            Pair(R.string.invite_title1_highlight1, titleColor),
            Pair(R.string.invite_title1_highlight2, titleColor),
            Pair(R.string.invite_title1_highlight3, titleColor)
        )

        binding.inviteTitle2.text = AppUtils.formatColoredString(
            requireContext(), R.string.invite_title2,
            Pair(R.string.invite_title2_highlight1, titleColor),
            Pair(R.string.invite_title2_highlight2, titleColor)
        )

        binding.inviteTitle3.text = AppUtils.formatColoredString(
            requireContext(), R.string.invite_title3,
            Pair(R.string.invite_title3_highlight1, titleColor)
        )

        if (!AndroidUtils.getWxApi().isWXAppInstalled || AppUtils.getPrefString("ui_language") == "en") {
            // Without WeChat, or with an English UI, only the "copy link" button is shown.
            inviteFriends.visibility = View.GONE
            sendMoments.visibility = View.GONE
            copyLink.visibility = View.VISIBLE
        }

        // Scenes 0 and 1 are SendMessageToWX.Req.WXSceneSession and WXSceneTimeline.
        inviteFriends.setOnClickListener(ShareClickListener(this, SendMessageToWX.Req.WXSceneSession))
        sendMoments.setOnClickListener(ShareClickListener(this, SendMessageToWX.Req.WXSceneTimeline))
        copyLink.setOnClickListener(ShareClickListener(this, 2))

        // The share info is cached even when no share is pending; only the forwarding below
        // depends on sharing.
        freeVipViewModel.shareInfoState.observe(viewLifecycleOwner) { state ->
            if (state is Success<*>) {
                this.shareInfo = state.value as? WeChatShareInfo
            }
            // While a share waits for it, the info goes on to the poster download.
            if (sharing) SharePosterCallback(this, 0).invoke(state)
        }
        freeVipViewModel.posterState.observe(viewLifecycleOwner) { SharePosterCallback(this, 1).invoke(it) }

        // An Error state shows the failure toast even when no share is pending; states that are
        // neither Success nor Error are ignored.
        freeVipViewModel.shareResult.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Success<*> -> {
                    if (sharing) {
                        // A Success value other than true counts as a failed share.
                        if (state.value == true) {
                            val qrCodeFile = File(context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png")
                            val shareImage = if (qrCodeFile.exists()) {
                                // decodeFile returns null for a file it cannot decode, so an
                                // unreadable image is treated the same as a missing one.
                                BitmapFactory.decodeFile(qrCodeFile.absolutePath)
                            } else {
                                null
                            }
                            if (shareImage == null) {
                                // The QR code image is still missing.
                                freeVipViewModel.viewModelScope.launch { SuspendTask.loadShareInfo(freeVipViewModel) }
                            } else {
                                // Launched in the view's lifecycle scope on the main thread, so it
                                // is cancelled if the view is destroyed first.
                                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                    SuspendTask.shareImage(this@InviteFriendsFragment, shareScene)
                                }
                            }
                        } else {
                            showShareFailure()
                        }
                    }
                }

                is Error -> {
                    showShareFailure()
                }
                else -> {}
            }
        }
    }

    /**
     * Dismisses the dialog and clears the flag before the toast. The toast is shown only while
     * attached, because requireActivity would throw otherwise.
     */
    fun showShareFailure() {
        dismissShareDialog()
        sharing = false
        if (isAdded) {
            val context = requireActivity()
            Toast.makeText(context, context.getString(R.string.get_share_info_failed), Toast.LENGTH_LONG).show()
        }
    }

    fun dismissShareDialog() {
        // The dialog is dismissed only while the activity is alive and the fragment attached.
        // shareDialog keeps its reference, which is why showShareDialog checks isShowing.
        if (activity != null && !requireActivity().isFinishing && isAdded) {
            shareDialog?.dismiss()
        }
    }

    fun shareToWeChat(scene: Int) {
        // Saved so that the shareResult observer can share to the same scene once the image
        // arrives.
        shareScene = scene
        val loading = getString(R.string.getting_share_info)
        showShareDialog(loading)

        val context = context
        // A detached fragment has no context, and this path is then handled as having no cached
        // image.
        val qrCodeFile = if (context != null) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png")
        } else {
            null
        }
        val shareImage = if (qrCodeFile != null && qrCodeFile.exists()) {
            BitmapFactory.decodeFile(qrCodeFile.absolutePath)
        } else {
            null
        }
        if (shareImage == null) {
            // No cached share image yet, so the share info is fetched first.
            freeVipViewModel.viewModelScope.launch { SuspendTask.loadShareInfo(freeVipViewModel) }
        } else {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                SuspendTask.shareImage(this@InviteFriendsFragment, scene)
            }
        }
    }

    fun showShareDialog(loading: String) {
        // Gives up silently while detached or finishing.
        if (activity == null || requireActivity().isFinishing || !isAdded) {
            return
        }
        shareDialog?.let {
            // A dialog that is still showing is reused, so repeated taps do not stack loading
            // dialogs.
            if (it.dialog?.isShowing == true) {
                return
            }
        }
        // A new dialog is created for each attempt and replaces the stored reference.
        Holder(requireContext()).also { shareDialog = it }.show(loading)
    }
}
