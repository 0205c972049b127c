/*
 * Receives WeChat Pay results that the SDK routes back to the app. The flow is the same as in the
 * login entry: each intent goes through handleIntent, and a rejected or failing intent closes the
 * activity at once. onResp passes payment responses into AppFlows.payFlow for whichever screen is
 * waiting for the outcome, then finishes. Every open and close runs without window animation.
 */
package com.brirarix.reader.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.brirarix.commons.tools.os.appScope
import com.brirarix.commons.tools.os.setStatusBar
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import events.AppFlows
import extensions.isDarkTheme
import kotlinx.coroutines.launch

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it, and a null value there makes isSuccess false.
     */
    var api: IWXAPI? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        window.setStatusBar(lightness = !resources.isDarkTheme)
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api?.registerApp(APP_ID)

        var isSuccess = false
        try {
            isSuccess = api?.handleIntent(intent, this) == true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!isSuccess) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads see this delivery.
        setIntent(intent)

        var isSuccess = false
        try {
            // The result is false when the SDK cannot parse the intent, and that closes the
            // activity below.
            isSuccess = api?.handleIntent(intent, this) == true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!isSuccess) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        Log.e("WXPayEntryActivity", "onResp = ${resp.errCode} , ${resp.errStr} ")
        // Only payment responses are forwarded
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Emitted in appScope because finish() follows immediately. The whole BaseResp is
            // passed on, so collectors must read errCode themselves, with ERR_OK meaning success.
            appScope.launch { AppFlows.payFlow.emit(resp) }
        }
        finish()
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
