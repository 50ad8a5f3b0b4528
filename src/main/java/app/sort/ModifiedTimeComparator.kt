/*
 * Sorts by lastModified, descending; a missing file reads 0, so it sorts last.
 */
package app.sort

import java.io.File

/**
 * Newest last-modified time first.
 */
object ModifiedTimeComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = b.lastModified().compareTo(a.lastModified())
}
