package toast

import android.widget.Toast
import com.galtedor.adsdk.ext.comm.ContextUtils

object ToastUtils {

    /**
     * Shows a short toast on the application's context, so it outlives the screen that asked.
     */
    fun show(text: CharSequence) {
        // Must be called on a thread with a Looper, usually the main thread. makeText throws
        // elsewhere.
        Toast.makeText(ContextUtils.getCurApplication(), text, Toast.LENGTH_SHORT).show()
    }
}
