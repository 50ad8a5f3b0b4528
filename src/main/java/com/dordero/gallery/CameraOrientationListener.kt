/*
 * Turns the device's orientation in degrees into a surface rotation and sets it as the capture
 * target rotation.
 */
package com.dordero.gallery

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

class CameraOrientationListener(private val fragment: CameraFragment, context: Context) :
    OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Each bucket spans 90 degrees around a quarter turn, running opposite to the degrees: 100
        // gives ROTATION_270, 350 or 10 give ROTATION_0.
        val orientationChange = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        // Skipped while imageCapture is null.
        fragment.imageCapture?.targetRotation = orientationChange
    }
}
