package base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * An AppCompat activity whose content view is the layout it is given, set up in onCreate.
 */
abstract class BaseActivity(@LayoutRes contentLayoutId: Int) : AppCompatActivity(contentLayoutId)
