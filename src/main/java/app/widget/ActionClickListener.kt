/*
 * Handles two click kinds chosen by mode. Mode 0 runs the undo listener passed as extra, then
 * dismisses the snackbar passed as target. Any other mode makes the file passed as extra the
 * portrait widget's image for the image fragment passed as target, then confirms with a snackbar.
 */
package app.widget

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.dordero.gallery.ImageFragment
import com.dordero.gallery.MainActivity
import com.dordero.gallery.R
import java.io.File

class ActionClickListener(private val mode: Int, private val target: Any?, private val extra: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val snackbar = target as Snackbar
                val undo = extra as View.OnClickListener
                // Undo runs before the dismiss, while the snackbar is still shown.
                undo.onClick(v)
                snackbar.dismiss()
            }
            else -> {
                val imageFragment = target as ImageFragment
                val currentFile = extra as File
                // A file deleted meanwhile is skipped with no message.
                if (currentFile.exists()) {
                    imageFragment.also {
                        val fileName = currentFile.name
                        // commit writes synchronously, so the name is saved before
                        // updatePortraitWidget is called.
                        it.prefs.edit().putString("portrait_widget", fileName).commit()
                        (it.activity as MainActivity).updatePortraitWidget()
                        val message = "${it.getString(R.string.widget)}: ${currentFile.name}"
                        val snackbar = Snackbar.make(it.imageLayout, message, Snackbar.LENGTH_LONG)
                        // Anchoring places the snackbar above the share button.
                        snackbar.setAnchorView(it.shareButton)
                        snackbar.show()
                    }
                }
            }
        }
    }

}
