package app.files

import java.io.File

object FileUtils {
    /**
     * The text after the name's last dot, or "" when it has none.
     */
    fun extension(file: File): String = file.name.substringAfterLast('.', "")

    fun contains(value: String, array: Array<String>): Boolean = array.contains(value)
}
