/*
 * Opens a thumbnail by passing its path to the adapter's onPathSelected, but only while the file
 * still exists.
 */
package app.gallery.screens

import android.view.View
import java.io.File

class ItemClickListener(private val item: File, private val adapter: GalleryAdapter, private val path: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (item.exists()) adapter.onPathSelected(path)
    }
}
