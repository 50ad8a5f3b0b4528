/*
 * One click listener shared by two screens and chosen by kind: 0 opens the camera from the
 * gallery, and any other value closes the native ad dialog.
 */
package app.gallery.screens

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import com.dordero.gallery.GalleryFragment
import com.dordero.gallery.R

class NavClickListener(val fragment: Fragment, val kind: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when ( kind ) {
            0-> {
                // Kind 0 requires a GalleryFragment, because the cast throws ClassCastException
                // for any other fragment.
                val galleryFragment = fragment as GalleryFragment
                val directions = ActionOnlyNavDirections(R.id.action_galleryFragment_to_cameraFragment)
                galleryFragment.lifecycleScope.launchWhenStarted {
                    Navigation.findNavController(galleryFragment.requireActivity(), R.id.photos_host_fragment).navigate(
                        directions
                    )
                }
            }
            else -> {
                val dialog = fragment as NativeAdDialogFragment
                // The stored ad view is cleared before dismissing, so the holder no longer points
                // at it.
                dialog.holder.value.nativeAdView = null
                dialog.dismiss()
            }
        }
    }
}
