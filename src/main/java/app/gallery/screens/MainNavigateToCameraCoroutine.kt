/*
 * Sends the host navigation controller straight to the camera destination by its id, without an
 * action.
 */
package app.gallery.screens

import androidx.navigation.Navigation
import com.dordero.gallery.MainActivity
import com.dordero.gallery.R

class MainNavigateToCameraCoroutine(private val activity: MainActivity) {
    fun navigate() {
        Navigation.findNavController(activity, R.id.photos_host_fragment).navigate(R.id.cameraFragment)
    }

}
