/*
 * Renders the landing screen without a device: launchApp opens the launcher activity, print walks
 * the content tree depth first, and the decor view is drawn into a bitmap. Native graphics mode
 * makes that drawing produce real pixels.
 */
package com.brirarix.reader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host (README): opens the launcher activity, prints what the screen shows
 * and writes a picture of it to target/landing.png. The test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = launchApp().get()
        println("Opened ${activity.componentName.className}")
        val decor = activity.window.decorView
        print(activity.findViewById<View>(android.R.id.content)!!, "")

        // The decor's size comes from the layout done during setup; a zero width or height would
        // make createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // Resolved against the working directory; the target folder must already exist, or opening
        // the stream fails.
        val png = File("target/landing.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }

    private fun print(view: View, indent: String) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)
        // Empty text falls back to the hint, and a missing hint prints as empty quotes.
        val text = (view as? TextView)?.let { " \"${it.text.ifEmpty { it.hint ?: "" }}\"" } ?: ""
        println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
        }
    }
}
