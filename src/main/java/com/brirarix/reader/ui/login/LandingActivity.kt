/*
 * Runs the login landing screen. onCreate sets up the window, binds the phone form component and
 * the third-party login component to their sub-layouts with this activity as lifecycle owner, and
 * starts watching the user flow. Both components report back through listener objects that wrap
 * this activity. The screen closes on the close button, when a non-null user is emitted, or when
 * the WeChat authorization request cannot be sent. A fragment result from the agreement dialog
 * feeds back into the form component.
 */
package com.brirarix.reader.ui.login

import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import base.BaseActivity
import com.brirarix.commons.tools.flow.collect
import com.brirarix.commons.tools.os.setStatusBar
import com.brirarix.reader.R
import com.brirarix.reader.ui.login.component.LandingLayoutComponent
import com.brirarix.reader.ui.login.component.LandingThirdLayoutComponent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import databinding.ActivityLandingBinding
import events.AppFlows
import extensions.isDarkTheme
import toast.ToastUtils
import views.bindWindowInsets

class LandingActivity :
    BaseActivity(R.layout.activity_landing) {

    companion object {
        const val FLAG_NONE = 0
    }

    // Binds the first child of the content view set up by the layout passed to the base class.
    private val binding: ActivityLandingBinding by lazy(LazyThreadSafetyMode.NONE) {
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            ?: throw IllegalArgumentException("viewBindingRes 需要用 Activity(@LayoutRes int contentLayoutId) 构造方法初始化")
        ActivityLandingBinding.bind(root)
    }

    val layoutComponent by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first access in onCreate. The listener keeps a reference to this activity so
        // that form events can call back into it.
        LandingLayoutComponent(LandingActionListener(this))
    }

    private val thirdLayoutComponent by lazy(LazyThreadSafetyMode.NONE) {
        LandingThirdLayoutComponent(
            ThirdLandingActionListener(
                this
            )
        )
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        window.setStatusBar(lightness = !resources.isDarkTheme)
        // Pads the root by the bottom inset so the content sits above the bottom system bar.
        binding.root.bindWindowInsets { insets ->
            binding.root.updatePadding(bottom = insets.bottom)
        }
        layoutComponent.bind(binding.landingLoginLayout, this)
        thirdLayoutComponent.bind(binding.landingLoginThirdLayout, this)
        bindingData()
        binding.btnClose.setOnClickListener {
            finish()
        }

        // Fires only for results posted under this key. getBoolean gives false when the flag is
        // missing, so a missing or false flag leaves the form unchanged.
        supportFragmentManager.setFragmentResultListener(
            "LandingPrivateRuleDialog.key",
            this
        ) { _, result ->
            if (result.getBoolean("login_agree")) {
                // The flag is set before the button state is recomputed, so the refresh sees the
                // new value.
                layoutComponent.agreed = true
                layoutComponent.updateLoginButton()
            }
        }
    }

    fun loginWithWechat() {
        try {
            val api: IWXAPI = WXAPIFactory.createWXAPI(applicationContext, "YOUR_WX_APP_ID")
            // registerApp runs only when the client is installed, and registered records that
            // outcome.
            val registered = if (api.isWXAppInstalled) {
                api.registerApp("YOUR_WX_APP_ID")
                true
            } else {
                false
            }

            if (registered) {
                // Builds a WeChat authorization request asking for user-info scope. The state
                // value is returned with the response.
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"
                api.sendReq(req)
            } else {
                ToastUtils.show("还没有安装微信客户端")
                // Throwing here sends control into the catch block. That block finishes the
                // activity, just as it does for any exception from the SDK calls above.
                throw Exception("还没有安装微信客户端")
            }
        } catch (e: Exception) {
            finish()
        }
    }


    private fun bindingData() {
        // Collects while the activity is at least CREATED. Any non-null user closes the screen,
        // whichever path produced the login.
        AppFlows.userFlow.collect(this, Lifecycle.State.CREATED) {
            if (it != null) {
                finish()
            }
        }
    }
}
