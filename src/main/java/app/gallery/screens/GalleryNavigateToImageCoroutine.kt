/*
 * Holds one navigation from the gallery screen so it can be run later; navigate hands the stored
 * directions to the host's nav controller.
 */
package app.gallery.screens

import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.dordero.gallery.GalleryFragment
import com.dordero.gallery.R

class GalleryNavigateToImageCoroutine(private val fragment: GalleryFragment, private val directions: NavDirections) {
    fun navigate() {
        // The fragment must be attached, or requireActivity throws.
        Navigation.findNavController(fragment.requireActivity(), R.id.photos_host_fragment).navigate(
            directions
        )
    }

}
