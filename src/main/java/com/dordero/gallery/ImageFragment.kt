/*
 * Builds the single-photo screen from the nav argument "path": it finds the views, loads the file
 * with Picasso, and gives each button a listener that holds this fragment and, where needed, the
 * File. GalleryTest shows that back returns to the gallery and that delete removes the file at
 * once and returns. It also shows that the widget button saves the file name under
 * portrait_widget, shows "Widget: name" and broadcasts a widget update.
 */
package com.dordero.gallery

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.clicks.ViewClickListener
import app.gallery.screens.DeleteFileClickListener2
import app.gallery.screens.ImageFragmentArgs
import app.gallery.screens.OpenFileClickListener
import app.widget.ActionClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import java.io.File

/**
 * Shows one photo, with back, delete, share and "set as widget" buttons.
 */
class ImageFragment : Fragment() {
    /**
     * The same preferences file that PortraitAppWidget reads portrait_widget from; it is set in
     * onCreateView, so reading it any earlier throws.
     */
    lateinit var prefs: SharedPreferences
    lateinit var imageLayout: ConstraintLayout
    lateinit var shareButton: FloatingActionButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_image, container, false)

        // Looks up a child of the inflated layout and fails the way a generated view binding does
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val imageView: ImageView = findRequired(R.id.image_view)
        val backButton: FloatingActionButton = findRequired(R.id.image_back_button)
        val deleteButton: FloatingActionButton = findRequired(R.id.image_delete_button)
        val widgetButton: FloatingActionButton = findRequired(R.id.image_widget_button)
        shareButton = findRequired(R.id.image_share_button)
        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        imageLayout = view as ConstraintLayout

        prefs = requireContext().getSharedPreferences("com.dordero.gallery", Context.MODE_PRIVATE)
        // Throws when the fragment has no arguments; GalleryTest shows that path holds the photo's
        // absolute path.
        val file = File(ImageFragmentArgs.fromBundle(requireArguments()).path)
        Picasso.get().load(file).into(imageView)

        backButton.setOnClickListener(ViewClickListener(this, 3))
        deleteButton.setOnClickListener(DeleteFileClickListener2(this, file))
        shareButton.setOnClickListener(OpenFileClickListener(this, file))
        widgetButton.setOnClickListener(ActionClickListener(1, this, file))
        return imageLayout
    }
}
