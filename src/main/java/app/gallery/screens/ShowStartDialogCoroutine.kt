/*
 * Shows the activity's start dialog under the tag "loading"; startDialog must already be set, or
 * the call throws.
 */
package app.gallery.screens

import androidx.fragment.app.FragmentManager
import com.dordero.gallery.MainActivity

class ShowStartDialogCoroutine(private val activity: MainActivity, private val manager: FragmentManager) {
    fun show() {
        activity.startDialog!!.show(manager, "loading")
    }

}
