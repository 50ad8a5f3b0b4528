/*
 * Deletes a gallery file when the snackbar action is pressed, then removes its entry from the
 * adapter's list and tells the RecyclerView.
 */
package app.gallery.screens

import android.view.View
import java.io.File

class DeleteFileClickListener(private val holder: GalleryAdapter.GalleryViewHolder, private val file: File, private val itemPosition: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(holder) {
            with(adapter) {
                // If the file is already gone, the list and the rows stay unchanged.
                if (file.exists()) {
                    file.delete()
                    files.removeAt(itemPosition)

                    notifyItemRemoved(itemPosition)
                    // Rebinds the rows from the removed position onward, so the listeners of the
                    // later rows capture their shifted positions.
                    notifyItemRangeChanged(itemPosition, files.size)
                }
            }
        }
    }
}
