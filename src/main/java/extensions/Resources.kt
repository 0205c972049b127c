package extensions

import android.content.res.Configuration
import android.content.res.Resources

/**
 * True while the configuration is in night mode.
 */
val Resources.isDarkTheme: Boolean
    get() = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
