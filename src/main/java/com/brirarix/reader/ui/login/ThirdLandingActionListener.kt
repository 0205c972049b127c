/*
 * Forwards the WeChat button's click from the third-party layout to the landing activity's WeChat
 * sign-in.
 */
package com.brirarix.reader.ui.login

import com.brirarix.reader.ui.login.component.LandingThirdLayoutComponent

class ThirdLandingActionListener(private val activity: LandingActivity) :
    LandingThirdLayoutComponent.LandingThirdLayoutListener {

    override fun onWechatClick() {
        activity.loginWithWechat()
    }
}
