/*
 * Shows the files as rows, each with a thumbnail, a share button and a delete button. The adapter
 * owns the mutable file list. Delete listeners reach it through the view holder, remove entries
 * and notify the RecyclerView. The two function parameters pass share and open requests back to
 * the host. Each bind creates new listeners that capture that row's file and position.
 */
package app.gallery.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dordero.gallery.R
import com.squareup.picasso.Picasso
import java.io.File

class GalleryAdapter(
    val files: ArrayList<File>,
    val rootView: ConstraintLayout, val anchorFab: FloatingActionButton,
    val onShareFile: (File) -> Unit,
    val onPathSelected: (String) -> Unit
) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder = GalleryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false)
    )

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) = with(holder) {
        val item = files[position]

        val request = Picasso.get().load(item)
        // Decoding at 540x720, half the 1080x1440 capture target on each side, keeps the memory
        // per thumbnail small.
        request.resize(540, 720)
        request.into(thumbnail)

        val itemPath = item.absolutePath
        val fileName = item.name

        thumbnail.setOnClickListener(ItemClickListener(item, this@GalleryAdapter, itemPath))
        holder.shareButton.setOnClickListener { onShareFile(item) }
        // The position is the one from this bind; after a delete, the range notification rebinds
        // the later rows so they get their new positions.
        holder.deleteButton.setOnClickListener(DeleteSnackbarListener(this, fileName, item, position))
    }

    inner class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.file_path)
        val shareButton: ImageButton = view.findViewById(R.id.share_button)
        val deleteButton: ImageButton = view.findViewById(R.id.delete_button)
        /**
         * Listeners that only receive the holder reach the file list, root view and floating
         * button through this field.
         */
        val adapter = this@GalleryAdapter
    }
}
