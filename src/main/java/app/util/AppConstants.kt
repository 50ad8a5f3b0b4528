/*
 * Holds image extensions in upper case; an exact-match lookup finds "jpg" only after it is
 * upper-cased.
 */
package app.util

object AppConstants {
    /**
     * Upper-case extensions of the images the app shows: the camera's JPG and the usual shared
     * image types.
     */
    @JvmField
    val MEDIA_EXTENSIONS = arrayOf("JPG", "JPEG", "PNG", "WEBP", "GIF", "BMP", "HEIC")
}
