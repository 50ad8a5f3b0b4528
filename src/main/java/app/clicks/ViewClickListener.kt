/*
 * Dispatches a click to a host chosen by the action code. Code 0 clears a search field. Code 1
 * switches the camera lens. Code 2 asks a file activity to open the gallery. Any other value
 * navigates from an image fragment to the gallery. The host is cast to the type its code expects,
 * so a mismatched pair throws a ClassCastException on click.
 */
package app.clicks

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import app.gallery.screens.ImageNavigateToGalleryCoroutine
import com.dordero.gallery.CameraFragment
import com.dordero.gallery.FileActivity
import com.dordero.gallery.ImageFragment
import com.dordero.gallery.R

class ViewClickListener(private val host: Any?, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = host as SearchFragment
                // A null search input makes the click do nothing; otherwise the text is cleared
                // and then the state refreshed.
                fragment.searchInput?.let {
                    it.text?.clear()
                    fragment.refreshState()
                }
            }
            1 -> {
                val fragment = host as CameraFragment
                // The argument is always the negation of lensFacingFront.
                if (!fragment.lensFacingFront) {
                    fragment.startCamera(true)
                } else {
                    fragment.startCamera(false)
                }
            }
            2 -> {
                val activity = host as FileActivity
                activity.navigateToGallery()
            }
            else -> {
                val fragment = host as ImageFragment
                // launchWhenStarted holds the navigation until the fragment is at least STARTED.
                fragment.lifecycleScope.launchWhenStarted { ImageNavigateToGalleryCoroutine(fragment, ActionOnlyNavDirections(R.id.action_imageFragment_to_galleryFragment)).navigate() }
            }
        }
    }

}
