/*
 * Lists media files from MainActivity's output directory in a grid and opens either a file or an
 * image screen when an item is chosen. The list is built once in onCreate, so it survives view
 * recreation but does not pick up files added while the fragment exists. onCreateView builds a
 * GalleryBinding and wires the back button. onViewCreated then gives GalleryAdapter the list and
 * two callbacks: one opens a file through MainActivity, the other navigates to the image screen
 * once the fragment is started.
 */
package com.dordero.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.gallery.screens.ActionGalleryFragmentToImageFragment
import app.gallery.screens.GalleryAdapter
import app.gallery.screens.GalleryNavigateToImageCoroutine
import app.gallery.screens.MediaFileFilter
import app.gallery.screens.NavClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import databinding.GalleryBinding
import java.io.File
import java.util.ArrayList

class GalleryFragment : Fragment() {
    var binding: GalleryBinding? = null
    lateinit var mediaList: ArrayList<File>

    lateinit var galleryLayout: ConstraintLayout
    lateinit var galleryBackButton: FloatingActionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // listFiles returns null when the directory is missing or unreadable, which gives an empty
        // list. sortedDescending compares full paths, so "b.jpg" comes before "a.jpg".
        mediaList = (activity as MainActivity).mainOutputDirectory()
            .listFiles(MediaFileFilter(0))?.sortedDescending()?.let { ArrayList(it) } ?: ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)

        // Looks up a child of the inflated layout and fails the way a generated view binding does
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val galleryBackButton: FloatingActionButton = findRequired(R.id.gallery_back_button)
        val galleryGrid: RecyclerView = findRequired(R.id.gallery_grid)

        val root: ConstraintLayout = view as ConstraintLayout
        // The root layout is passed twice, once as the binding root and once as the gallery layout
        // field.
        binding = GalleryBinding(root, galleryBackButton, galleryGrid, root)
        this.galleryLayout = root
        this.galleryBackButton = binding?.galleryBackButton!!
        binding?.galleryBackButton!!.setOnClickListener(NavClickListener(this, 0))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is set here rather than in onCreateView, so the binding and galleryLayout already
        // exist when the adapter receives them.
        binding?.galleryGrid!!.adapter =
            GalleryAdapter(
                mediaList,
                galleryLayout,
                galleryBackButton,
                { (activity as MainActivity).openFile(it) }) { path ->
                val directions = ActionGalleryFragmentToImageFragment(path)
                // launchWhenStarted suspends the block until the fragment is at least STARTED, so
                // navigation is not attempted while it is stopped.
                lifecycleScope.launchWhenStarted {
                    GalleryNavigateToImageCoroutine(this@GalleryFragment, directions).navigate()
                }
            }
    }
}
