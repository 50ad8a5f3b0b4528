/*
 * Launches MainActivity under Robolectric and drives it. mainController registers Picasso's
 * provider, can grant the camera permission, runs setup and drains the main looper. launchMain
 * gives back that activity, and screen finds the fragment currently shown in the navigation host.
 */
package com.dordero.gallery

import android.Manifest
import android.os.Looper
import androidx.fragment.app.Fragment
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helpers: drive the main looper and launch the app as its launcher does. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun launchMain(grantCamera: Boolean = true): MainActivity = mainController(grantCamera).get()

/** The same start, kept as a controller for tests that recreate or destroy the activity. */
fun mainController(grantCamera: Boolean = true): ActivityController<MainActivity> {
    // Picasso's content provider is registered by hand, so Picasso can start before the activity
    // runs.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    if (grantCamera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    // Idling after setup runs work posted during start before the caller sees the activity.
    return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
}

/** The screen shown in the navigation host. */
fun MainActivity.screen(): Fragment =
    supportFragmentManager.findFragmentById(R.id.photos_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

fun MainActivity.click(id: Int) {
    screen().requireView().findViewById<android.view.View>(id).performClick()
    // Idling after the click runs any work it posted before the test asserts.
    idle()
}
