/*
 * Drives the launcher activity under Robolectric and checks the landing screen: initial form
 * state, status bar flags, insets, agreement, links, closing and sign-in. Each test clears the
 * shared user flow, opens a fresh activity with launchApp and reads its views through a second
 * binding. Dialog and sign-in steps go through the main looper, so idle() drains it before
 * asserting.
 */
package com.brirarix.reader

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.brirarix.reader.account.User
import com.brirarix.reader.ui.login.LandingActivity
import com.brirarix.reader.ui.login.LandingPrivateRuleDialog
import databinding.ActivityLandingBinding
import events.AppFlows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {

    private lateinit var activity: LandingActivity
    private lateinit var screen: ActivityLandingBinding

    /**
     * Re-read on each access, so it follows screen, which open() replaces for every test.
     */
    private val form get() = screen.landingLoginLayout

    @Before
    fun open() {
        // AppFlows is a process-wide object; a user left by an earlier test would be the
        // StateFlow's current value on collection and, as aPublishedUserClosesTheScreen shows,
        // would close the new screen at once.
        AppFlows.userFlow.value = null
        activity = launchApp().get() as LandingActivity
        // The content frame's first child is the layout root; binding it again gives the test its
        // own references to the activity's views.
        screen = ActivityLandingBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Runs the main looper's queued tasks, such as coroutines started on the lifecycle scope and
     * committed fragment transactions, so their effects are visible to the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startsOnTheFormWithDarkStatusBarIconsAndInsetPadding() {
        assertFalse(activity.isFinishing)
        assertTrue(form.edtPhone.hasFocus())
        assertFalse(form.tvLoginSms.isEnabled)
        @Suppress("DEPRECATION")
        val flags = activity.window.decorView.systemUiVisibility
        assertTrue(flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)

        val navigationBar = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48))
            .build()
        // Only the bottom system-bar inset, 48, is expected to become the root's bottom padding;
        // the top inset of 24 is not checked.
        ViewCompat.dispatchApplyWindowInsets(screen.root, navigationBar)
        assertEquals(48, screen.root.paddingBottom)
    }

    @Test
    @Config(qualifiers = "night")
    fun nightModeGetsLightStatusBarIcons() {
        @Suppress("DEPRECATION")
        val flags = activity.window.decorView.systemUiVisibility
        assertTrue(flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == 0)
    }

    @Test
    fun loginButtonFollowsThePhoneRuleAndTheCode() {
        form.edtCode.setText("1234")
        // Each phone is tried with the code 1234: spaced digits and a plus with eight digits
        // enable the button, while the leading 2 and the plus with seven digits do not.
        mapOf(
            "138 0013 8000" to true,
            "+12345678" to true,
            "23800138000" to false,
            "+1234567" to false,
        ).forEach { (phone, enabled) ->
            form.edtPhone.setText(phone)
            assertEquals(phone, enabled, form.tvLoginSms.isEnabled)
        }
        form.edtPhone.setText("13800138000")
        // With an accepted phone, a code of only spaces still keeps the button disabled, so the
        // code counts as empty once trimmed.
        form.edtCode.setText("  ")
        assertFalse(form.tvLoginSms.isEnabled)
    }

    @Test
    fun clearButtonShowsWithTextAndFocusAndEmptiesThePhone() {
        assertFalse(form.btnClearText.visibility == View.VISIBLE)
        form.edtPhone.setText("138")
        assertEquals(View.VISIBLE, form.btnClearText.visibility)
        form.edtCode.requestFocus()
        assertFalse(form.btnClearText.visibility == View.VISIBLE)
        form.edtPhone.requestFocus()
        assertEquals(View.VISIBLE, form.btnClearText.visibility)
        form.btnClearText.performClick()
        assertEquals("", form.edtPhone.text.toString())
        assertFalse(form.btnClearText.visibility == View.VISIBLE)
    }

    @Test
    fun checkBoxTogglesAgreement() {
        form.checkBox.performClick()
        assertTrue(activity.layoutComponent.agreed)
        assertTrue(form.checkBox.isSelected)
        form.checkBox.performClick()
        assertFalse(activity.layoutComponent.agreed)
        assertFalse(form.checkBox.isSelected)
    }

    @Test
    fun agreementLinksOpenTheirDocuments() {
        val text = form.tvAgreement.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The two clickable spans, in the order getSpans returns them, must cover exactly these
        // bracketed texts.
        assertEquals(listOf("《隐私协议》", "《用户协议》"), links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        val opened = links.map {
            it.onClick(form.tvAgreement)
            // nextStartedActivity removes the intent it returns, so each click is paired with the
            // intent it started.
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        assertEquals(
            listOf(activity.getString(R.string.privacy_policy_url), activity.getString(R.string.user_agreement_url)),
            opened.map { it.dataString },
        )
    }

    @Test
    fun closeButtonAndCloseTextLeaveTheScreen() {
        screen.btnClose.performClick()
        assertTrue(activity.isFinishing)
        // A second activity is launched because the first is already finishing; findViewById
        // reaches the tv_close inside the included form.
        val other = launchApp().get() as LandingActivity
        other.findViewById<View>(R.id.tv_close).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun loginAsksForAgreementFirstThenSignsInAndCloses() {
        form.edtPhone.setText("138 0013 8000")
        form.edtCode.setText("1234")
        form.tvLoginSms.performClick()
        // Showing the dialog is a fragment transaction, so the fragment is found only after
        // idling.
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(LandingPrivateRuleDialog.KEY) as LandingPrivateRuleDialog
        assertNull(AppFlows.userFlow.value)

        // button1 is the AlertDialog's positive button, whose handler sets the fragment result.
        dialog.dialog!!.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertTrue(activity.layoutComponent.agreed)
        assertFalse(activity.isFinishing)

        form.tvLoginSms.performClick()
        idle()
        // The expected account is the phone with its spaces removed, and the activity's user
        // collector finishes the screen.
        assertEquals(User("13800138000"), AppFlows.userFlow.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun decliningTheTermsLeavesThemUnagreed() {
        form.tvLoginSms.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(LandingPrivateRuleDialog.KEY) as LandingPrivateRuleDialog
        // button2 is the negative button; it only dismisses, so agreed stays false and the
        // fragment is gone after idling.
        dialog.dialog!!.findViewById<View>(android.R.id.button2).performClick()
        idle()
        assertFalse(activity.layoutComponent.agreed)
        assertNull(activity.supportFragmentManager.findFragmentByTag(LandingPrivateRuleDialog.KEY))
    }

    @Test
    fun wechatSignInWithoutWechatSaysSoAndCloses() {
        screen.landingLoginThirdLayout.btnWechat.performClick()
        assertEquals("还没有安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPublishedUserClosesTheScreen() {
        AppFlows.userFlow.value = User("someone")
        idle()
        assertTrue(activity.isFinishing)
    }
}
