/*
 * Wires the third-party sign-in layout to a listener: bind stores the binding until its owner is
 * destroyed and routes the WeChat button's clicks to the listener.
 */
package com.brirarix.reader.ui.login.component

import androidx.lifecycle.LifecycleOwner
import com.brirarix.reader.ui.base.BaseContract
import databinding.LayoutLandingLoginThirdBinding
import views.bindListener

/**
 * The third-party sign-in part of the landing screen.
 */
class LandingThirdLayoutComponent(private val listener: LandingThirdLayoutListener) :
    BaseContract.ComponentBinding<LayoutLandingLoginThirdBinding>() {

    /**
     * Call with the inflated layout; on destroy only the stored binding is dropped, while the
     * click listener stays on the button.
     */
    fun bind(binding: LayoutLandingLoginThirdBinding, owner: LifecycleOwner) {
        attach(binding, owner)
        binding.btnWechat.bindListener {
            listener.onWechatClick()
        }
    }

    interface LandingThirdLayoutListener {

        fun onWechatClick()
    }
}
