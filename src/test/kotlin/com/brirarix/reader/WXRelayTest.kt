/*
 * Checks the two WeChat relay activities: answer has the SDK build the intent WeChat would send
 * back, open starts the relay with it, and each test then reads the shared flows and checks that
 * the relay finished. The sign-in relay is expected to publish a user only for a successful answer
 * sent through the SDK, while the pay relay publishes whatever answer it gets.
 */
package com.brirarix.reader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.brirarix.reader.account.User
import com.brirarix.reader.wxapi.WXEntryActivity
import com.brirarix.reader.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import events.AppFlows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXRelayTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Both flows are process-wide; clearing the pay replay cache lets single() below see only
        // this test's answer.
        AppFlows.userFlow.value = null
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        AppFlows.payFlow.resetReplayCache()
    }

    /** Plays WeChat's part: the SDK builds the intent that WeChat sends back to the app. */
    private fun answer(relay: Class<out Activity>, resp: BaseResp): Intent {
        // MMessageActV2.send starts the target activity with these args; under Robolectric the
        // start is only recorded, and nextStartedActivity hands back its intent.
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = relay.name
        // The response is written into the bundle together with the SDK's message token.
        args.bundle = Bundle().also {
            resp.toBundle(it)
            it.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        }
        assertTrue(MMessageActV2.send(app, args))
        return shadowOf(app).nextStartedActivity
    }

    private fun open(relay: Class<out Activity>, intent: Intent): Activity {
        // Idling after setup lets work the relay posts to the main looper finish before the
        // asserts.
        val activity = Robolectric.buildActivity(relay, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun auth(errCode: Int) = SendAuth.Resp().apply {
        this.errCode = errCode
        code = "auth-code"
        state = "none"
    }

    @Test
    fun authAnswerSignsTheUserInAndCloses() {
        val relay = open(WXEntryActivity::class.java, answer(WXEntryActivity::class.java, auth(BaseResp.ErrCode.ERR_OK)))
        // The expected account is the auth code with the wechat: prefix that loginByWechat adds.
        assertEquals(User("wechat:auth-code"), AppFlows.userFlow.value)
        assertTrue(relay.isFinishing)
    }

    @Test
    fun cancelledAuthAnswerSignsNobodyIn() {
        val cancelled = answer(WXEntryActivity::class.java, auth(BaseResp.ErrCode.ERR_USER_CANCEL))
        val relay = open(WXEntryActivity::class.java, cancelled)
        assertNull(AppFlows.userFlow.value)
        assertTrue(relay.isFinishing)
    }

    @Test
    fun intentWechatDidNotSendOnlyCloses() {
        // Carries a response bundle but was not built through send and lacks the token that answer
        // adds; the relay must still finish without signing anyone in.
        val forged = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { auth(0).toBundle(it) })
        val relay = open(WXEntryActivity::class.java, forged)
        assertNull(AppFlows.userFlow.value)
        assertTrue(relay.isFinishing)
    }

    @Test
    fun payAnswerIsPublishedAndCloses() {
        val pay = PayResp().apply {
            errCode = BaseResp.ErrCode.ERR_COMM
            prepayId = "prepay-1"
        }
        val relay = open(WXPayEntryActivity::class.java, answer(WXPayEntryActivity::class.java, pay))
        // single() fails unless exactly one answer was published.
        val published = AppFlows.payFlow.replayCache.single() as PayResp
        assertEquals("prepay-1", published.prepayId)
        assertEquals(BaseResp.ErrCode.ERR_COMM, published.errCode)
        assertTrue(relay.isFinishing)
    }
}
