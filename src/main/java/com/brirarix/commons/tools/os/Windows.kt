package com.brirarix.commons.tools.os

import android.view.View
import android.view.Window

/**
 * With [lightness] the status bar draws dark icons, for a light background; without it, light
 * icons.
 */
@Suppress("DEPRECATION")
fun Window.setStatusBar(lightness: Boolean) {
    // Only the light-status-bar bit changes. All other system UI flags are kept as they were.
    decorView.systemUiVisibility = if (lightness) {
        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
