package app.common

import android.content.Intent
import android.net.Uri
import android.os.Build
import app.util.AppUtils
import com.wellero.android.main.MainActivity
import com.wellero.android.model.UpdateInfo

/**
 * Hands a value on; kind says where. 1: the OK button of the update prompt (data the update JSON,
 * target MainActivity) opens the app's page in the phone maker's store when the update is there,
 * else the APK address.
 */
class SummaryObserverAdapter(val data: Any?, val kind: Int, val target: Any?) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            else -> {
                val info = data as UpdateInfo
                val activity = target as MainActivity
                when {
                    info.xiaomi && Build.MANUFACTURER.equals("xiaomi", ignoreCase = true) ->
                        activity.openMarketListing(activity.packageName, "com.xiaomi.market")
                    info.huawei && AppUtils.isHuaweiDevice() ->
                        activity.openMarketListing(activity.packageName, "com.huawei.appmarket")
                    else -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.apk)))
                }
            }
        }
    }
}
