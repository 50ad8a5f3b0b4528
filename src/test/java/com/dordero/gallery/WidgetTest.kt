/*
 * Robolectric tests for the portrait home-screen widget and PortraitWidgetService. Photos are real
 * square JPEGs named PW_ and an index, and a higher index gets an older modification time. The
 * chosen photo is stored under "portrait_widget" in the preferences named after the package. The
 * image arrives asynchronously, so tests create widgets through the shadow AppWidgetManager and
 * poll the widget's ImageView until a bitmap of the expected width appears. Other tests start the
 * service directly and check preferences, broadcasts, started services and alarms.
 */
package com.dordero.gallery

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import app.gallery.screens.WidgetImageListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("com.dordero.gallery", Context.MODE_PRIVATE)
    private val widgets = AppWidgetManager.getInstance(context)

    /** Photos in the output folder, the first one newest. */
    private fun photos(vararg sizes: Int): List<File> {
        // Files go to the images folder under the first external media folder, or into filesDir
        // when there is none.
        val dir = context.externalMediaDirs.firstOrNull()?.let { File(it, "images").apply { mkdirs() } } ?: context.filesDir
        return sizes.mapIndexed { i, width ->
            File(dir, "PW_$i.jpg").apply {
                // Each size becomes both the width and the height, so a 30 gives a 30x30 photo.
                outputStream().use { Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // PW_0 gets 1,000,000 ms and PW_1 gets 999,000, so index 0 is newest.
                setLastModified(1_000_000L - i * 1000)
            }
        }
    }

    private fun shownBitmap(widgetId: Int): Bitmap? {
        val image = shadowOf(widgets).getViewFor(widgetId).findViewById<ImageView>(R.id.widget_image)
        return (image.drawable as? BitmapDrawable)?.bitmap
    }

    private fun waitForBitmap(widgetId: Int, width: Int): Bitmap {
        // The loop runs at most 100 rounds of idle and a 50 ms sleep, about five seconds. A bitmap
        // of another width doesn't count, so an earlier image is passed over.
        for (i in 0 until 100) {
            idle()
            shownBitmap(widgetId)?.takeIf { it.width == width }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("widget shows no ${width}px photo")
    }

    @Test
    fun updateShowsTheStoredPhoto() {
        photos(20, 30)
        // The stored pick is PW_1, 30px wide. The widget must show that photo rather than the
        // newest one, PW_0, which is 20px wide.
        prefs.edit().putString("portrait_widget", "PW_1.jpg").commit()
        val id = shadowOf(widgets).createWidget(PortraitAppWidget::class.java, R.layout.portrait_app_widget)
        waitForBitmap(id, 30)
        // Clicking the image starts PortraitWidgetService, which is read back from the queue of
        // started services.
        shadowOf(widgets).getViewFor(id).findViewById<ImageView>(R.id.widget_image).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(PortraitWidgetService::class.java.name, started.component!!.className)
    }

    @Test
    fun tooLargeBitmapIsResampled() {
        val files = ArrayList(photos(40))
        val id = shadowOf(widgets).createWidget(PortraitAppWidget::class.java, R.layout.portrait_app_widget)
        waitForBitmap(id, 40)
        val widget = shadowOf(widgets).getAppWidgetProviderFor(id) as PortraitAppWidget
        val views = RemoteViews(context.packageName, R.layout.portrait_app_widget)
        val large = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        // The listener is handed a 40px bitmap, with that bitmap's own byteCount as the second
        // argument. The widget then ends up showing a 20px bitmap, half the side.
        WidgetImageListener(widget, large.byteCount, context, files, 0, views)
            .onResourceReady(large, null, null, null, true)
        waitForBitmap(id, 20)
    }

    @Test
    fun serviceStepsToNextPhotoWrapsAndEnds() {
        // Three photos: stepping from PW_1 gives PW_2, and the next step wraps round to PW_0.
        photos(20, 30, 40)
        prefs.edit().putString("portrait_widget", "PW_1.jpg").commit()
        val step = Intent(context, PortraitWidgetService::class.java)
        Robolectric.buildService(PortraitWidgetService::class.java, step).create().startCommand(0, 1)
        assertEquals("PW_2.jpg", prefs.getString("portrait_widget", null))
        // Each step broadcasts a widget update and queues a second start of the service with
        // cancel_portrait_widget set.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().action)
        val cancel = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertTrue(cancel.getBooleanExtra("cancel_portrait_widget", false))

        Robolectric.buildService(PortraitWidgetService::class.java, step).create().startCommand(0, 2)
        assertEquals("PW_0.jpg", prefs.getString("portrait_widget", null))

        // Started with that cancel intent, the service posts a foreground notification and stops
        // itself.
        val ending = Robolectric.buildService(PortraitWidgetService::class.java, cancel).create().startCommand(0, 3).get()
        assertNotNull(shadowOf(ending).lastForegroundNotification)
        assertTrue(shadowOf(ending).isStoppedBySelf)
    }

    @Test
    fun portraitAutoSetsAndCancelsTheAlarm() {
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val defaults = PreferenceManager.getDefaultSharedPreferences(context)
        defaults.edit().putBoolean("portrait_auto", true).commit()
        shadowOf(widgets).createWidget(PortraitAppWidget::class.java, R.layout.portrait_app_widget)
        // With portrait_auto on, adding a widget schedules exactly one repeating alarm with an
        // interval of one hour.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.scheduledAlarms.single().interval)

        defaults.edit().putBoolean("portrait_auto", false).commit()
        shadowOf(widgets).createWidget(PortraitAppWidget::class.java, R.layout.portrait_app_widget)
        // With the setting off, adding a widget leaves no alarm scheduled.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
