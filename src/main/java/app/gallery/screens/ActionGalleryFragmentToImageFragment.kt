/*
 * Navigation action from the gallery screen to the image screen that carries one file path.
 */
package app.gallery.screens

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dordero.gallery.R

data class ActionGalleryFragmentToImageFragment(
    val path: String = ""
) : NavDirections {
    override val actionId: Int = R.id.action_galleryFragment_to_imageFragment
    /**
     * A new Bundle is built on each read, and its "path" key must match the key
     * ImageFragmentArgs.fromBundle reads.
     */
    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("path", this.path)
            return result
        }
}
