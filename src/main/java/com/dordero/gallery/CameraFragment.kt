/*
 * Shows a camera preview with buttons for capture, lens switching, gallery navigation, adding
 * items and a settings bottom sheet. Camera binding is deferred: startCamera asks
 * ProcessCameraProvider for its future and hands it to a CameraBindRunnable that runs on the main
 * thread once the future completes. The views are found by hand in onCreateView and kept both in a
 * CameraBinding and in fields, and startCamera does nothing until viewFinder has been set there.
 * onResume restarts the camera whenever permissions are held, and the orientation listener runs
 * only between onStart and onStop.
 */
package com.dordero.gallery

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import app.gallery.screens.CameraBindRunnable
import app.gallery.screens.CaptureClickListener
import app.gallery.screens.GalleryNavClickListener
import app.gallery.screens.SettingsFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import databinding.CameraBinding
import app.clicks.ViewClickListener
import java.io.File
import handlers.AddButtonClickListener

class CameraFragment : Fragment() {
    /**
     * Whatever this holds is what onResume passes to startCamera as cameraSwitched.
     */
    var lensFacingFront = false

    /**
     * Holds a value from the end of onCreateView until onDestroyView sets it back to null.
     */
    var binding: CameraBinding? = null

    var imageCapture: ImageCapture? = null

    /**
     * Assigned in onCreate, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var outputDirectory: File

    /**
     * Built on first access, which is the enable call in onStart, so the fragment is attached and
     * requireContext succeeds.
     */
    val orientationListener by lazy { CameraOrientationListener(this, requireContext()) }

    /**
     * Set in onCreateView and not cleared in onDestroyView, so after the first view is created the
     * null check in startCamera no longer stops a call.
     */
    var viewFinder: PreviewView? = null

    lateinit var cameraLayout: ConstraintLayout

    lateinit var cameraFab: FloatingActionButton


    /**
     * Returns without doing anything while viewFinder is null; otherwise the binding itself
     * happens later, inside CameraBindRunnable, not during this call.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun startCamera(cameraSwitched: Boolean) {
        if (viewFinder == null) {
            return;
        }

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The runnable is given the future and this fragment, and the main executor makes it run
        // on the UI thread once the provider is ready.
        cameraProviderFuture.addListener(
            CameraBindRunnable(cameraProviderFuture, this, cameraSwitched),
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        if (!(activity as MainActivity).hasPermissions()) {
            ActivityCompat.requestPermissions(
                activity as MainActivity,
                MainActivity.REQUIRED_PERMISSIONS,
                11
            )
        } else {
            // On a fresh instance viewFinder is still null here, because onCreateView runs after
            // onCreate, so this call returns at once and the camera is first bound from onResume.
            startCamera(false)
        }

        // Runs after either branch, so the directory is set whether or not permissions were
        // granted.
        outputDirectory = (activity as MainActivity).mainOutputDirectory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_camera, container, false)

        // Looks up a child of the inflated layout and fails the way a generated view binding does
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val addButton: FloatingActionButton = findRequired(R.id.add_button)
        // The result is discarded, but the lookup still makes a layout without this view fail
        // right away.
        findRequired<ImageView>(R.id.arrow_down)
        val bottomSheet: LinearLayout = findRequired(R.id.bottom_sheet)
        val cameraButton: FloatingActionButton = findRequired(R.id.camera_button)
        val cameraLayout: ConstraintLayout = findRequired(R.id.cameraLayout)
        val cameraSwitch: FloatingActionButton = findRequired(R.id.camera_switch)
        val galleryButton: FloatingActionButton = findRequired(R.id.gallery_button)
        val menuButton: FloatingActionButton = findRequired(R.id.menu_button)
        findRequired<FragmentContainerView>(R.id.settings_container)
        val viewFinder: PreviewView = findRequired(R.id.viewFinder)

        // The cast fails unless the layout root is a CoordinatorLayout, which the bottom sheet
        // checks below also depend on.
        val root: CoordinatorLayout = view as CoordinatorLayout
        binding = CameraBinding(
            root,
            addButton,
            bottomSheet,
            cameraButton,
            cameraLayout,
            cameraSwitch,
            galleryButton,
            menuButton,
            viewFinder
        )
        this.viewFinder = viewFinder
        cameraFab = cameraButton
        this.cameraLayout = cameraLayout

        cameraFab.setOnClickListener(CaptureClickListener(this, 0))
        cameraSwitch.setOnClickListener(ViewClickListener(this, 1))
        galleryButton.setOnClickListener(GalleryNavClickListener(this))
        // This goes through this fragment's own manager, as settings_container is in its view, and
        // runs on every onCreateView, so each view creation puts a fresh SettingsFragment there.
        childFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()

        // The two checks below make the same demands as BottomSheetBehavior.from: the sheet must
        // sit in a CoordinatorLayout and carry a BottomSheetBehavior, or an
        // IllegalArgumentException is thrown.
        val bottomSheetParams = binding?.bottomSheet!!.layoutParams
        if (bottomSheetParams !is CoordinatorLayout.LayoutParams) {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        val bottomSheetBehavior = bottomSheetParams.behavior
        if (bottomSheetBehavior !is BottomSheetBehavior<*>) {
            throw IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        // The sheet starts hidden every time the view is created.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        menuButton.setOnClickListener {
            // Only the hidden state opens the sheet; expanded, collapsed or any other state hides
            // it.
            bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN
        }
        binding?.addButton!!.setOnClickListener(AddButtonClickListener(this))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        if ((activity as MainActivity).hasPermissions()) {
            // This runs on every resume, so coming back from another screen or from the permission
            // dialog binds the camera again.
            startCamera(lensFacingFront)
        }
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }
}
