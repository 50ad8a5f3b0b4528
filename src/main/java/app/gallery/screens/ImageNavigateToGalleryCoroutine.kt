/*
 * Navigates the activity's photos_host_fragment controller to the given directions; navigate()
 * needs the fragment attached, since requireActivity() throws otherwise.
 */
package app.gallery.screens

import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.dordero.gallery.ImageFragment
import com.dordero.gallery.R

class ImageNavigateToGalleryCoroutine(private val fragment: ImageFragment, private val directions: NavDirections) {
    fun navigate() {
        Navigation.findNavController(fragment.requireActivity(), R.id.photos_host_fragment).navigate(
            directions
        )
    }

}
