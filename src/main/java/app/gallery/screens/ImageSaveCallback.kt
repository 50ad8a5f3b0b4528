/*
 * Handles the end of a capture. On success it shows the saved file name in a snackbar, plays the
 * default notification sound and asks MainActivity, if that is the host, to refresh the gallery.
 * On failure it only logs.
 */
package app.gallery.screens

import android.media.RingtoneManager
import android.util.Log
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.google.android.material.snackbar.Snackbar
import com.dordero.gallery.CameraFragment
import com.dordero.gallery.MainActivity
import java.io.File

class ImageSaveCallback(private val photoFile: File, private val fragment: CameraFragment) : ImageCapture.OnImageSavedCallback {
    override fun onError(exc: ImageCaptureException) {
        Log.e("CameraFragment", "Photo capture failed: ${exc.message}", exc)
    }
    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        val savedName = photoFile.name

        Snackbar.make(fragment.cameraLayout, savedName, Snackbar.LENGTH_SHORT).also { it.setAnchorView(fragment.cameraFab); it.show() }

        // An error from the sound is caught and printed, so it cannot stop the gallery refresh
        // that follows.
        try { RingtoneManager.getRingtone(fragment.requireContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play() } catch (e: Exception) { e.printStackTrace() }

        (fragment.activity as? MainActivity)?.updateGallery()
    }
}
