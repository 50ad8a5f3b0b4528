/*
 * One click handler does two jobs, chosen by kind. Kind 0 treats owner as a CameraFragment and
 * takes a photo into its output directory. Any other kind treats owner as a FileActivity and opens
 * the gallery. The casts are unchecked, so owner must match kind.
 */
package app.gallery.screens

import android.icu.text.SimpleDateFormat
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.dordero.gallery.CameraFragment
import com.dordero.gallery.FileActivity
import java.io.File

class CaptureClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind) {
            0 -> with(owner as CameraFragment) {
                // No photo is taken until both the viewfinder and the capture use case exist,
                // which only happens after the camera is bound.
                viewFinder ?: return
                val imgCap = imageCapture ?: return

                val currentLocale = ConfigurationCompat.getLocales(resources.configuration)[0]
                // A timestamp down to milliseconds gives rapid successive shots different file
                // names.
                val photoFile = File(outputDirectory,
                    "PW_" + SimpleDateFormat("yyyyMMdd_HHmmssSSS", currentLocale).format(System.currentTimeMillis()) + ".jpg")

                val outputOpts = ImageCapture.OutputFileOptions.Builder(photoFile).build()

                // The main executor runs ImageSaveCallback on the UI thread, so it can show a
                // snackbar.
                imgCap.takePicture(outputOpts, ContextCompat.getMainExecutor(requireContext()), ImageSaveCallback(photoFile, this))
            }
            else -> with(owner as FileActivity) { navigateToGallery() }
        }
    }
}
