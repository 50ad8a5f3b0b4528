/*
 * Navigates from the camera screen to the gallery through the activity's navigation host.
 * launchWhenStarted holds the navigation until the fragment is at least started.
 */
package app.gallery.screens

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import com.dordero.gallery.CameraFragment
import com.dordero.gallery.R

class GalleryNavClickListener(private val fragment: CameraFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val action = ActionOnlyNavDirections(R.id.action_cameraFragment_to_galleryFragment)
        with(fragment) { lifecycleScope.launchWhenStarted { Navigation.findNavController(requireActivity(), R.id.photos_host_fragment).navigate(action) } }
    }
}
