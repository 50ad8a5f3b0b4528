/*
 * Accepts a file only when its extension is found in the media extension list.
 */
package app.gallery.screens

import app.files.FileUtils
import app.util.AppConstants
import java.io.File
import java.io.FileFilter
import java.util.Locale

class MediaFileFilter(val kind: Int): FileFilter {
    override fun accept(file: File?): Boolean {
        // Upper-casing with Locale.ROOT keeps the result independent of device language; a null
        // file throws.
        return FileUtils.contains(FileUtils.extension(file!!).uppercase(Locale.ROOT), AppConstants.MEDIA_EXTENSIONS)
    }
}
