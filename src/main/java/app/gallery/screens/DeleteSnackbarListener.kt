/*
 * Asks before deleting. A click shows a long snackbar with the file name. Its delete action passes
 * the same file and position to DeleteFileClickListener, so nothing is removed until that action
 * is pressed.
 */
package app.gallery.screens

import android.view.View
import com.dordero.gallery.R
import com.google.android.material.snackbar.Snackbar
import java.io.File

class DeleteSnackbarListener(private val holder: GalleryAdapter.GalleryViewHolder, private val fileName: String, private val file: File, private val itemPosition: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        with(holder) {
            with(adapter) {
                val snackbar = Snackbar.make(rootView, fileName, Snackbar.LENGTH_LONG)

                snackbar.setAction(R.string.delete, DeleteFileClickListener(holder, file, itemPosition))

                // Anchoring to the floating button places the snackbar above it instead of over
                // it.
                snackbar.anchorView = anchorFab
                snackbar.show()
            }
        }
    }
}
