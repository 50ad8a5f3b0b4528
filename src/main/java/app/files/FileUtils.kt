/*
 * Small file helpers that pick the app's photo folder, split off a file name's extension and test
 * array membership; mediaDirectory also creates the folder as a side effect.
 */
package app.files

import android.content.Context
import java.io.File

object FileUtils {
    /**
     * "images" under the first external media directory, or filesDir when it can't be had.
     */
    fun mediaDirectory(context: Context): File =
        context.externalMediaDirs.firstOrNull()?.let { File(it, "images").also { dir -> dir.mkdirs() } }
            ?.takeUnless { !it.exists() } ?: context.filesDir

    /**
     * The text after the name's last dot, or "" when it has none.
     */
    fun extension(file: File): String = file.name.substringAfterLast('.', "")

    /**
     * An exact, case-sensitive match, so "jpg" is not found in an upper-case list.
     */
    fun contains(value: String, array: Array<String>): Boolean = array.contains(value)
}
