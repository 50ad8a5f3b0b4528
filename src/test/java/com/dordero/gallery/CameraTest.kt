/*
 * Robolectric tests for the camera screen: the settings sheet and widget pin button, the settings
 * actions, clearing the search field, what follows a saved capture, and capture rotation and lens
 * switching on shadow cameras. Each test starts its own MainActivity, drives it through clicks and
 * callbacks, and then checks navigation, started intents, preferences, broadcasts and shadow
 * state.
 */
package com.dordero.gallery

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.view.Surface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.clicks.SearchFragment
import app.clicks.ViewClickListener
import app.gallery.screens.ImageSaveCallback
import app.gallery.screens.SettingsFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import android.graphics.ImageFormat
import android.util.Size
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * Casts the current screen, so it fails with ClassCastException when the camera screen isn't
     * showing.
     */
    private fun MainActivity.camera() = screen() as CameraFragment

    @Test
    fun menuButtonShowsThenHidesSettingsAndAddButtonPinsWidget() {
        val activity = launchMain()
        val sheet = BottomSheetBehavior.from(activity.camera().binding!!.bottomSheet)
        // The sheet starts hidden, and each menu click toggles it between HIDDEN and EXPANDED.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        activity.click(R.id.menu_button)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        activity.click(R.id.menu_button)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)

        val widgets = AppWidgetManager.getInstance(activity)
        // Lets the shadow accept pin requests, so one add click should yield exactly one placed
        // widget id.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        activity.click(R.id.add_button)
        assertEquals(1, widgets.getAppWidgetIds(ComponentName(activity, PortraitAppWidget::class.java)).size)
    }

    @Test
    fun settingsImportRateAndReset() {
        val activity = launchMain()
        val settings = activity.camera().childFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
        // Clicks a preference by key; the !! fails the test if SettingsFragment has no preference
        // with that key.
        fun click(key: String) = settings.findPreference<Preference>(key)!!.performClick()

        click("import_photos")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        // SharedImageProvider comes from ShareInTest.kt in this package; three bytes sit behind
        // picked.jpg.
        val uri = SharedImageProvider.share("picked.jpg", byteArrayOf(9, 8, 7))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(FileActivity::class.java.name, share.component!!.className)
        // The copy happens when the forwarded FileActivity is set up, so the file's length equals
        // the three bytes given.
        val file = Robolectric.buildActivity(FileActivity::class.java, share).setup().get()
        assertEquals(3, File(file.outputDirectory, "picked.jpg").length())

        click("submit_review")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.dordero.gallery"), store.data)

        val defaults = PreferenceManager.getDefaultSharedPreferences(activity)
        defaults.edit().putString("analytics_id", "42").commit()
        click("reset_analytics")
        // Every default preference is gone, not only analytics_id.
        assertTrue(defaults.all.isEmpty())

        click("portrait_auto")
        // Toggling portrait_auto ends with an explicit update broadcast to PortraitAppWidget,
        // whose onUpdate then sets or cancels its alarm.
        val update = shadowOf(activity.application).broadcastIntents.last()
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.action)
        assertEquals(PortraitAppWidget::class.java.name, update.component!!.className)
    }

    @Test
    fun clearEmptiesSearchAndRefreshes() {
        var refreshed = 0
        val search = object : SearchFragment() { override fun refreshState() { refreshed++ } }
        search.searchInput = EditText(RuntimeEnvironment.getApplication()).apply { setText("cats") }
        // A null view is accepted, so this listener never reads the view; the text is emptied and
        // refreshState runs exactly once.
        ViewClickListener(search, 0).onClick(null)
        assertEquals("", search.searchInput!!.text.toString())
        assertEquals(1, refreshed)
    }

    @Test
    fun savedCaptureShowsNameAndUpdatesGallery() {
        val controller = mainController()
        val activity = controller.get()
        val photo = File(activity.mainOutputDirectory(), "PW_20260101_000000000.jpg").apply { writeText("jpeg") }
        // Builds the capture result by hand from the written file, so no camera needs to be bound
        // in this test.
        ImageSaveCallback(photo, activity.camera()).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(photo)))
        idle()
        assertEquals(photo.name, activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // The saved path reaching the shadow scanner shows that a save also rescans the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.absolutePath))

        // A save that lands after the camera screen has left its activity is shown without a crash.
        val camera = activity.camera()
        // Tears the activity down but keeps the fragment reference for the late callback below.
        controller.pause().stop().destroy()
        ImageSaveCallback(photo, camera).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(photo)))
    }

    /**
     * Registers a shadow camera with the given facing, LIMITED hardware level, a 90° sensor and
     * one 1440×1080 YUV_420_888 size; the two cameras added below differ only in facing.
     */
    private fun addCamera(id: String, facing: Int) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, Size(1440, 1080)).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        shadowOf(manager).addCamera(id, characteristics)
    }

    @Test
    fun orientationRotatesCaptureAndSwitchPicksOtherLens() {
        // CameraX is process-wide: drop the instance an earlier test started without cameras.
        ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get().shutdownAsync().get()
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK)
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT)
        val activity = launchMain()
        val camera = activity.camera()
        // Polls up to 100 times at 50 ms, about 5 s in all, for CameraX to bind capture; idle()
        // runs posted work between sleeps, and a capture still null makes the !! below fail.
        for (i in 0 until 100) { if (camera.imageCapture != null) break; Thread.sleep(50); idle() }
        camera.orientationListener.onOrientationChanged(90)
        // An orientation reading of 90 degrees must give Surface.ROTATION_270 on the bound
        // capture.
        assertEquals(Surface.ROTATION_270, camera.imageCapture!!.targetRotation)

        // Starts on the back lens, and each switch click flips lensFacingFront.
        assertEquals(false, camera.lensFacingFront)
        activity.click(R.id.camera_switch)
        assertEquals(true, camera.lensFacingFront)
        activity.click(R.id.camera_switch)
        assertEquals(false, camera.lensFacingFront)
    }
}
