/*
 * Adds tap-to-focus to the viewfinder: lifting a finger starts focus and metering at that point
 * through the bound camera's control.
 */
package app.gallery.screens

import android.view.MotionEvent
import android.view.View
import androidx.camera.core.CameraControl
import androidx.camera.core.FocusMeteringAction
import com.dordero.gallery.CameraFragment

class FocusTouchListener(private val fragment: CameraFragment, private val cameraControl: CameraControl) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        with(fragment) {
            with(cameraControl) {
                when(event.action) { MotionEvent.ACTION_UP -> {
                        // Focus on the tapped point of the preview
                        with(viewFinder!!.meteringPointFactory.createPoint(event.x, event.y)) {
                            // A default action built from one point meters focus, exposure and
                            // white balance there.
                            startFocusAndMetering(FocusMeteringAction.Builder(this).build())
                            return true
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        // DOWN must be consumed, or the view never receives the UP of the same
                        // gesture.
                        return true
                    }
                }
            }
        }
        // Other actions, such as MOVE or CANCEL, are not consumed.
        return false
    }
}
