package views

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Hands the system bars' insets to the block each time the window applies insets to this view.
 */
fun View.bindWindowInsets(block: (Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        block(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}

/**
 * Each call replaces the view's previous click listener.
 */
fun View.bindListener(block: (View) -> Unit) {
    setOnClickListener(block)
}
