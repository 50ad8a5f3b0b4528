package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The views of fragment_gallery, looked up by GalleryFragment.
 */
class GalleryBinding(
    val root: ConstraintLayout,
    val galleryBackButton: FloatingActionButton,
    val galleryGrid: RecyclerView,
    val galleryLayout: ConstraintLayout
)
