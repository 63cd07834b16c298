/*
 * Relays WeChat SDK callbacks through a transparent activity. onCreate and onNewIntent hand the
 * incoming intent to the shared IWXAPI, which calls back onReq or onResp. A successful SendAuth
 * response passes its code to LoginActivity, and each callback then finishes this activity.
 */
package com.wellero.android.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellero.android.login.LoginActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import app.util3.AndroidUtils

class WXEntryActivity: AppCompatActivity(), IWXAPIEventHandler {
    val api: IWXAPI = AndroidUtils.getWxApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        try {
            // handleIntent returns false when the intent is not one the SDK handles, and the
            // activity then closes at once.
            if (!api.handleIntent(intent, this)) {// 需要调用api.handleIntent(intent, this) 否则拦截不到
                finish()
            }
        } catch (e: Exception){
            e.printStackTrace()
            // Finishing here keeps a failed parse from leaving an empty activity open.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later calls to getIntent see it rather than the launch
        // intent.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {//处理微信返回过来的数据
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
        // the request type is read but no request type is handled
        req.type
    }

    override fun onResp(resp: BaseResp) {
        // Only a successful auth response goes on to the login screen. Other types and error codes
        // simply finish.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The type check above ensures that this response is a SendAuth.Resp.
            val getResp = resp as SendAuth.Resp
            val code = getResp.code
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("wechat_login_code", code)
            // Back to the login screen that waits under this one, not a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
        finish()
    }
}
