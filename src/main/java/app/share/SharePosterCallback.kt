/*
 * Handles the asynchronous results of InviteFriendsFragment's share flow, with state picking the
 * step. With state 0 it takes the share-info result, stores it on the fragment and starts
 * downloading the poster template. Any other state takes the downloaded poster bitmap, draws a QR
 * code of share_url onto a copy at the template's position, and writes it as a PNG. It then either
 * copies the link or shares to WeChat, depending on the fragment's shareScene. A failed result,
 * missing share info, a missing context, a write error or a closed share dialog ends in
 * showShareFailure.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import app.functions.OneArgCallback
import app.result.Result
import app.result.Success
import app.util.AppUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.wellero.android.model.WeChatShareInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SharePosterCallback(
    private val fragment: InviteFriendsFragment,
    private val state: Int
) : OneArgCallback {
    override fun invoke(value: Any?) {
        // A value that is not a Result throws ClassCastException.
        val result = value as Result
        when (state) {
            0 -> if (result is Success<*>) {
                // A Success holding null stores null and stops here, with no download and no
                // failure shown.
                val shareInfo = result.value as WeChatShareInfo?
                fragment.shareInfo = shareInfo
                if (shareInfo != null) {
                    // 第二步：下载海报模板图片
                    val posterTemplateUrl = shareInfo.poster_template.url
                    fragment.freeVipViewModel.downloadImage(posterTemplateUrl)
                }
            } else {
                fragment.showShareFailure()
            }

            else -> {
                val shareInfo = fragment.shareInfo
                if (result is Success<*> && shareInfo != null) {
                    // 第三步：绘制二维码到海报上
                    val qrCodePosition = shareInfo.poster_template.qr_code_position
                    val shareUrl = shareInfo.share_url

                    // 使用 QRCodeWriter 生成二维码，设置边距为 0
                    val hints = HashMap<EncodeHintType, Any>()
                    // Removes the default quiet-zone border around the code; the returned matrix
                    // still has the requested width by height.
                    hints[EncodeHintType.MARGIN] = 0 // 设置边距为 0
                    val qrCodeWriter = QRCodeWriter()
                    // The code is square, width by width; the template position's height is not
                    // used.
                    val qrCodeInfo = qrCodeWriter.encode(
                        shareUrl,
                        BarcodeFormat.QR_CODE,
                        qrCodePosition.width,
                        qrCodePosition.width,
                        hints
                    )
                    val qrCodeBitmap = Bitmap.createBitmap(
                        qrCodePosition.width, qrCodePosition.width, Bitmap.Config.ARGB_8888
                    )
                    // Each matrix bit becomes one pixel, set bits black and clear bits white. For
                    // example, a width of 200 means 40,000 setPixel calls.
                    for (x in 0 until qrCodePosition.width) {
                        for (y in 0 until qrCodePosition.width) {
                            qrCodeBitmap.setPixel(x, y, if (qrCodeInfo[x, y]) Color.BLACK else Color.WHITE)
                        }
                    }

                    // 将二维码绘制到海报上
                    val posterBitmap = result.value as Bitmap
                    val x = qrCodePosition.x
                    val y = qrCodePosition.y
                    val mutableBitmap = posterBitmap
                    val config =
                        mutableBitmap.config ?: Bitmap.Config.ARGB_8888
                    // The poster is drawn into a new bitmap because Canvas needs a mutable target
                    // and the downloaded bitmap may be immutable. config can be null for some
                    // bitmaps, hence the ARGB_8888 fallback.
                    val combinedBitmap =
                        Bitmap.createBitmap(mutableBitmap.width, mutableBitmap.height, config)
                    val canvas = Canvas(combinedBitmap)
                    canvas.drawBitmap(mutableBitmap, 0f, 0f, null)
                    // The code is drawn unscaled at poster pixel coordinates. For example, x=500,
                    // y=1200 and width 200 cover 500..700 by 1200..1400.
                    canvas.drawBitmap(qrCodeBitmap, x.toFloat(), y.toFloat(), null)

                    // 第四步：开始微信分享
                    val context = fragment.context
                    if (context != null) {
                        // The file name is fixed, so each share overwrites the previous image.
                        val shareImageFile = File(
                            context.getExternalFilesDir(
                                Environment.DIRECTORY_PICTURES
                            ), "share_image.png"
                        )
                        try {
                            FileOutputStream(shareImageFile).use { fos ->
                                combinedBitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    fos
                                )
                                // use closes the stream even if compress or flush throws.
                                fos.flush()
                            }
                        } catch (e: IOException) {
                            fragment.showShareFailure()
                            return
                        }
                        val shareDialog = fragment.shareDialog?.dialog
                        // If the progress dialog is gone, for example dismissed by the user, the
                        // code falls through to showShareFailure instead of sharing.
                        if (shareDialog != null && shareDialog.isShowing) {
                            // -1 marks a copy-link request: it clears sharing, dismisses the
                            // dialog and copies the URL. Any other scene, such as 0 or 1 from
                            // ShareClickListener, goes to shareToWeChat.
                            when (val scene = fragment.shareScene) {
                                -1 -> {
                                    fragment.sharing = false
                                    fragment.dismissShareDialog()
                                    if (fragment.isAdded) {
                                        AppUtils.copyToClipboard(context, shareInfo.share_url)
                                    }
                                }
                                else -> fragment.shareToWeChat(scene)
                            }
                            return
                        }
                    }
                }
                fragment.showShareFailure()
            }
        }
    }
}
