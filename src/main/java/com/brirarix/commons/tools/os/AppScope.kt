package com.brirarix.commons.tools.os

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The app-wide scope, for work that outlives the screen that starts it.
 */
val appScope: CoroutineScope = MainScope()
