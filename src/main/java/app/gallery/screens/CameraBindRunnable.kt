/*
 * Binds a camera preview and a still-capture use case to the fragment's lifecycle, using the front
 * or back lens. A Preview is attached to the fragment's viewfinder, and a new ImageCapture is
 * stored on the fragment. The chosen lens is recorded in lensFacingFront, so other code reading
 * these fields sees the current binding. Tap-to-focus is attached only after the bind succeeds.
 */
package app.gallery.screens

import android.util.Log
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dordero.gallery.CameraFragment
import com.google.common.util.concurrent.ListenableFuture

class CameraBindRunnable(private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, private val fragment: CameraFragment, private val lensFacing: Boolean) : Runnable {
    override fun run() {
        // get() blocks until the provider is ready and rethrows a failure of the future; the call
        // sits outside the try below, so that failure is not caught here.
        val cameraProvider = cameraProviderFuture.get()

        val preview = Preview.Builder().build().also { it.setSurfaceProvider(fragment.viewFinder!!.surfaceProvider) }

        // The target resolution is a request of 1080 wide by 1440 high, and CameraX picks the
        // nearest size the camera supports.
        fragment.imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetResolution(Size(1080, 1440)).build()
        // Copying the preview's rotation keeps saved photos oriented the same way as the on-screen
        // preview.
        fragment.imageCapture!!.setTargetRotation(preview.targetRotation)

        val cameraSelector: CameraSelector
        val defaultSelector = CameraSelector.DEFAULT_BACK_CAMERA
        val frontSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        val hasFrontCamera = cameraProvider.hasCamera(frontSelector)

        // The front camera is used only when requested and present; otherwise the back camera is
        // used. lensFacingFront is true exactly when the front camera is chosen.
        if (lensFacing && hasFrontCamera) {
            fragment.lensFacingFront = true
            cameraSelector = frontSelector
        }
        else {
            fragment.lensFacingFront = false
            cameraSelector = defaultSelector
        }

        try {
            // Unbinding first clears an earlier binding, such as the other lens, before the new
            // use cases are bound.
            cameraProvider.unbindAll()

            val camera = cameraProvider.bindToLifecycle(fragment, cameraSelector, preview, fragment.imageCapture)
            // The listener needs the bound camera's control, so it can only be created after
            // bindToLifecycle returns.
            fragment.viewFinder!!.setOnTouchListener(FocusTouchListener(fragment, camera.cameraControl))
        }
        catch (exc: Exception) {
            // On failure the error is only logged and no focus listener is set.
            Log.e("CameraFragment", "Use case binding failed", exc)
        }
    }
}
