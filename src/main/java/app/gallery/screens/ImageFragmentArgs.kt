/*
 * Rebuilds the image screen's arguments from a Bundle, the reverse of what the gallery-to-image
 * action writes.
 */
package app.gallery.screens

import android.os.Bundle
import androidx.navigation.NavArgs

data class ImageFragmentArgs(
  val path: String = ""
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ImageFragmentArgs {
      bundle.setClassLoader(ImageFragmentArgs::class.java.classLoader)
      val __path : String?
      if (bundle.containsKey("path")) {
        __path = bundle.getString("path")
        if (__path == null) {
          throw IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.")
        }
      } else {
        __path = ""
      }
      return ImageFragmentArgs(__path)
    }
  }
}
