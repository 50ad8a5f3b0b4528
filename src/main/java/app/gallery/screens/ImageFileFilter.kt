/*
 * Accepts a file when FileUtils.contains finds its extension, uppercased with the root locale, in
 * AppConstants.MEDIA_EXTENSIONS.
 */
package app.gallery.screens

import app.files.FileUtils
import app.util.AppConstants
import java.io.File
import java.io.FileFilter
import java.util.Locale

class ImageFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return FileUtils.contains(FileUtils.extension(file).uppercase(Locale.ROOT), AppConstants.MEDIA_EXTENSIONS)
    }
}
