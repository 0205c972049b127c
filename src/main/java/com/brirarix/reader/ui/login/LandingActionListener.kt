package com.brirarix.reader.ui.login

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import com.brirarix.reader.R
import com.brirarix.reader.account.AccountService
import com.brirarix.reader.ui.login.component.LandingLayoutComponent
import events.AppFlows

class LandingActionListener(private val activity: LandingActivity) :
    LandingLayoutComponent.LandingLayoutListener {

    override fun onClose() {
        activity.finish()
    }

    /**
     * Without agreement the terms are asked for first; the activity takes the dialog's answer.
     * With it, the signed-in user is published, and the activity's collector closes the screen.
     */
    override fun onLoginClick() {
        val component = activity.layoutComponent
        if (!component.agreed) {
            // The dialog's tag is its result key, so it can be looked up by that same key.
            LandingPrivateRuleDialog().show(activity.supportFragmentManager, LandingPrivateRuleDialog.KEY)
            return
        }
        // binding!! throws if the component is not attached or its owner is destroyed. Only
        // surrounding blanks of the code are dropped.
        val code = component.binding!!.edtCode.text.trim().toString()
        // A state flow does not re-emit a value equal to the current one.
        AppFlows.userFlow.value = AccountService.loginBySms(component.getPhone(), code)
    }

    override fun onUserAgreementClick() {
        open(R.string.user_agreement_url)
    }

    override fun onPrivacyClick() {
        open(R.string.privacy_policy_url)
    }

    private fun open(@StringRes url: Int) {
        // With no app able to view the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(url))))
    }
}
