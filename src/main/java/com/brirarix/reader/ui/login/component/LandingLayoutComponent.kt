/*
 * Drives a phone-and-code login form. bind attaches the view binding and owner, wires the field,
 * checkbox and link listeners, and computes the initial button state. The login button is enabled
 * only when the phone is non-empty and matches the number pattern and the code is non-empty. It is
 * recomputed on each text change and whenever the host calls updateLoginButton. Because every
 * method dereferences binding with !!, bind must run before any other call.
 */
package com.brirarix.reader.ui.login.component

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import com.brirarix.reader.R
import com.brirarix.reader.ui.base.BaseContract
import databinding.LayoutLandingLoginBinding
import kotlinx.coroutines.Job
import views.bindListener
import java.util.regex.Pattern

class LandingLayoutComponent(private val listener: LandingLayoutListener) :
    BaseContract.ComponentBinding<LayoutLandingLoginBinding>() {

    /**
     * Toggled by the checkbox. The host may also set it to true.
     */
    var agreed = false

    var job: Job? = null

    var lifecycleOwner: LifecycleOwner? = null

    fun bind(binding: LayoutLandingLoginBinding, owner: LifecycleOwner) {
        attach(binding, owner)
        lifecycleOwner = owner
        initViews()
        updateLoginButton()
        // Shows the clear button at bind time only if the trimmed phone text already has content.
        binding.btnClearText.isVisible =
            (binding.edtPhone.text?.trim()?.toString() ?: "").isNotEmpty()
    }

    private fun initViews() {
        with(binding!!) {

            edtPhone.requestFocus()
            edtPhone.doAfterTextChanged {
                // Shows the clear button whenever the phone is non-empty after an edit, without
                // checking focus.
                btnClearText.isVisible = getPhone().isNotEmpty()
                updateLoginButton()
            }
            // Losing focus hides the clear button. Gaining focus shows it only if the phone is
            // non-empty.
            edtPhone.setOnFocusChangeListener { _, hasFocus ->
                btnClearText.isVisible = hasFocus && getPhone().isNotEmpty()
            }

            edtCode.doAfterTextChanged {
                updateLoginButton()
            }

            tvLoginSms.bindListener {
                listener.onLoginClick()
            }

            btnClearText.setOnClickListener {
                edtPhone.setText("")
            }

            checkBox.bindListener {
                // Flips the flag and mirrors it in the checkbox's selected state.
                agreed = !agreed
                checkBox.isSelected = agreed
            }

            tvClose.setOnClickListener {
                listener.onClose()
            }

            tvAgreement.apply {
                // A zero highlight color removes the tap highlight. LinkMovementMethod is what
                // lets the ClickableSpans below receive clicks.
                highlightColor = 0
                movementMethod = LinkMovementMethod.getInstance()
            }

            tvAgreement.text = buildSpannedString {
                append("我已阅读并同意")
                val privacyColor = ContextCompat.getColor(tvAgreement.context, R.color.link)
                inSpans(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onPrivacyClick()
                    }

                    // Draws the link in the link color and drops the default span underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = privacyColor
                        ds.isUnderlineText = false
                    }
                }) {
                    append("《隐私协议》")
                }
                append("和")
                val agreementColor = ContextCompat.getColor(tvAgreement.context, R.color.link)
                inSpans(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onUserAgreementClick()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = agreementColor
                        ds.isUnderlineText = false
                    }
                }) {
                    append("《用户协议》")
                }
            }
        }
    }

    fun updateLoginButton() {
        val emptyPhone = (binding!!.edtPhone.text?.trim()?.toString() ?: "").isEmpty()
        // Either 11 digits starting with 1, or "+" followed by 8 to 19 digits.
        val checkedPhone = Pattern.matches("^[1]\\d{10}|[+]\\d{8,19}$", getPhone())

        val emptyCode = (binding!!.edtCode.text?.trim()?.toString() ?: "").isEmpty()
        // Checks only the phone and code fields, so the agreement flag does not affect this
        // result.
        binding!!.tvLoginSms.isEnabled = !emptyPhone && !emptyCode && checkedPhone
    }

    /**
     * Trims the text, then removes inner spaces, so " 138 0013 8000 " becomes "13800138000". Empty
     * text is returned unchanged.
     */
    fun getPhone(): String {
        return (binding!!.edtPhone.text?.trim()?.toString() ?: "").run {
            if (length > 0) {
                replace(" ", "")
            } else {
                this
            }
        }
    }

    interface LandingLayoutListener {

        fun onClose()
        fun onLoginClick()
        fun onUserAgreementClick()
        fun onPrivacyClick()
    }
}
