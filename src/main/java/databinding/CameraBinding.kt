package databinding

import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The views of fragment_camera, looked up by CameraFragment.
 */
class CameraBinding(
    val root: CoordinatorLayout,
    val addButton: FloatingActionButton,
    val bottomSheet: LinearLayout,
    val cameraButton: FloatingActionButton,
    val cameraLayout: ConstraintLayout,
    val cameraSwitch: FloatingActionButton,
    val galleryButton: FloatingActionButton,
    val menuButton: FloatingActionButton,
    val viewFinder: PreviewView
)
