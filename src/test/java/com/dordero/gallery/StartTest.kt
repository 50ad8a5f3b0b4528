/*
 * Robolectric tests for startup: the first screens and their navigation, the camera permission
 * round trip, the loading dialog giving way to the native ad dialog, and NativeAdListener's retry
 * and replace rules. CountingLoader counts loadAd calls and records destroyed ads without loading
 * anything, so the listener's calls on it can be checked directly.
 */
package com.dordero.gallery

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import app.gallery.screens.LoadingDialogFragment
import app.gallery.screens.NativeAdDialogFragment
import app.gallery.screens.NativeAdListener
import app.gallery.screens.SettingsFragment
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val camera = Manifest.permission.CAMERA

    @Test
    fun startOpensCameraThenGalleryAndBack() {
        val activity = launchMain()
        val controller = Navigation.findNavController(activity, R.id.photos_host_fragment)
        assertTrue(activity.screen() is CameraFragment)
        // The camera screen hosts SettingsFragment in its settings_container child.
        assertTrue(activity.screen().childFragmentManager.findFragmentById(R.id.settings_container) is SettingsFragment)

        activity.click(R.id.gallery_button)
        assertEquals(R.id.galleryFragment, controller.currentDestination!!.id)
        activity.click(R.id.gallery_back_button)
        assertEquals(R.id.cameraFragment, controller.currentDestination!!.id)
    }

    @Test
    fun cameraPermissionIsAskedAndGrantOpensCamera() {
        val activity = launchMain(grantCamera = false)
        val request = shadowOf(activity).lastRequestedPermission
        // Without the grant, startup asks for CAMERA with request code 11.
        assertEquals(11, request.requestCode)
        assertTrue(request.requestedPermissions.contains(camera))
        val first = activity.screen()

        // The shadow grant must come first, because onRequestPermissionsResult re-checks the live
        // permission state rather than reading grantResults.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera)
        activity.onRequestPermissionsResult(11, arrayOf(camera), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(activity.screen() is CameraFragment)
        // A fresh CameraFragment replaces the one shown before the grant.
        assertNotSame(first, activity.screen())
    }

    @Test
    fun loadingDialogGivesWayToAdDialogWhichCloses() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Stops at resume before the looper runs, so the loading dialog is up and no ad has
        // arrived yet.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        // Commits the queued dialog transaction so the dialog can be found by its tag.
        activity.supportFragmentManager.executePendingTransactions()
        val loading = activity.supportFragmentManager.findFragmentByTag("loading") as LoadingDialogFragment
        assertTrue(loading.requireDialog().isShowing)
        assertNull(activity.currentNativeAd)

        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("loading"))
        val adDialog = activity.supportFragmentManager.findFragmentByTag("native") as NativeAdDialogFragment
        // The dialog's view model holds the ad view, which the dialog's own container now parents.
        val adView = adDialog.holder.value.nativeAdView!!
        assertSame(adDialog.requireView().findViewById<View>(R.id.native_ad_container), adView.parent)

        adDialog.requireView().findViewById<View>(R.id.native_ad_close).performClick()
        idle()
        // Closing empties the activity's view model, the same instance the dialog read from.
        assertNull(activity.nativeAdHolder.value.nativeAdView)
        assertNull(activity.supportFragmentManager.findFragmentByTag("native"))
    }

    private class CountingLoader(activity: MainActivity) : MaxNativeAdLoader("test", activity) {
        var loads = 0
        val destroyed = mutableListOf<MaxAd>()
        override fun loadAd() { loads++ }
        override fun destroy(nativeAd: MaxAd) { destroyed.add(nativeAd) }
    }

    @Test
    fun failedLoadRetriesOnceThenClosesLoadingDialog() {
        val activity = launchMain()
        val loader = CountingLoader(activity)
        val listener = NativeAdListener(loader, activity)
        // Swaps in a dialog the test controls, shown under the same "loading" tag.
        activity.startDialog = LoadingDialogFragment().also { it.show(activity.supportFragmentManager, "loading") }
        idle()

        listener.onNativeAdLoadFailed("test", MaxError(204, "no fill"))
        // At 499 ms no retry has run, and one more millisecond triggers it, so the delay is
        // exactly 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(0, loader.loads)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(1, loader.loads)
        // The loading dialog stays up through the retry.
        assertTrue(activity.startDialog!!.isAdded)

        listener.onNativeAdLoadFailed("test", MaxError(204, "no fill"))
        idle()
        // The second failure closes the dialog and loads nothing more: one retry in all.
        assertFalse(activity.startDialog!!.isAdded)
        assertEquals(1, loader.loads)
    }

    @Test
    fun secondLoadedAdDestroysTheFirst() {
        val activity = launchMain()
        // The activity's own loader has already delivered an ad by this point.
        val first = activity.currentNativeAd!!
        val loader = CountingLoader(activity)
        val second = MaxAd()
        NativeAdListener(loader, activity).onNativeAdLoaded(MaxNativeAdView(activity), second)
        // The old ad is destroyed through the listener's loader, even though a different loader
        // produced it.
        assertEquals(listOf(first), loader.destroyed)
        assertSame(second, activity.currentNativeAd)
    }
}
