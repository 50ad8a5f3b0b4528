/*
 * Click handler on the image screen that deletes the shown file and then returns to the gallery
 * screen.
 */
package app.gallery.screens

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import com.dordero.gallery.ImageFragment
import com.dordero.gallery.R
import java.io.File

class DeleteFileClickListener2(val fragment: ImageFragment, val file: File):
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The result of delete is ignored, so navigation goes ahead whether or not the file was
        // removed.
        file.delete()

        val directions = ActionOnlyNavDirections(R.id.action_imageFragment_to_galleryFragment)
        // Navigation is held until the fragment is at least started, so a click received while it
        // is stopped takes effect once it starts again.
        fragment.lifecycleScope.launchWhenStarted {
            Navigation.findNavController(fragment.requireActivity(), R.id.photos_host_fragment).navigate(
                directions
            )
        }
    }

}
