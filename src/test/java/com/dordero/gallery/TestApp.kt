package com.dordero.gallery

import android.Manifest
import android.os.Looper
import androidx.fragment.app.Fragment
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: drive the main looper and launch the app as its launcher does. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun launchMain(grantCamera: Boolean = true): MainActivity {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    if (grantCamera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

/** The screen shown in the navigation host. */
fun MainActivity.screen(): Fragment =
    supportFragmentManager.findFragmentById(R.id.photos_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

fun MainActivity.click(id: Int) {
    screen().requireView().findViewById<android.view.View>(id).performClick()
    idle()
}
