/*
 * Robolectric tests for the gallery grid and the single-photo screen. openGallery writes two
 * photos and one text file into the media folder before it opens the gallery, so the grid should
 * list only the two images. Rows are read back by adapter position, and the tests follow sharing,
 * deleting, widget choice and navigation through intents, snackbars, files and the NavController.
 */
package com.dordero.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R as MaterialR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    private fun openGallery(): Pair<MainActivity, List<File>> {
        val activity = launchMain()
        // Each photo's content is its own name; only the files' names and whether they exist are
        // checked.
        val photos = listOf("PW_1.jpg", "PW_2.jpg").map { File(activity.mainOutputDirectory(), it).apply { writeText(it) } }
        File(activity.mainOutputDirectory(), "notes.txt").writeText("not a photo")
        activity.click(R.id.gallery_button)
        return activity to photos
    }

    private fun MainActivity.row(position: Int) =
        screen().requireView().findViewById<RecyclerView>(R.id.gallery_grid).findViewHolderForAdapterPosition(position)!!.itemView

    private fun MainActivity.snackbarText() = findViewById<TextView>(MaterialR.id.snackbar_text).text.toString()

    @Test
    fun galleryListsSharesAndDeletes() {
        val (activity, photos) = openGallery()
        val grid = activity.screen().requireView().findViewById<RecyclerView>(R.id.gallery_grid)
        // notes.txt is left out, so only the two images are counted.
        assertEquals(2, grid.adapter!!.itemCount)

        activity.row(0).findViewById<android.view.View>(R.id.share_button).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Row 0 is PW_2.jpg, so the rows here run PW_2 then PW_1.
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.toString().endsWith("/PW_2.jpg"))

        activity.row(0).findViewById<android.view.View>(R.id.delete_button).performClick()
        idle()
        assertEquals("PW_2.jpg", activity.snackbarText())
        // Deleting only shows a snackbar; the file stays until the snackbar's action is clicked,
        // and then the grid drops to one row.
        assertTrue(photos[1].exists())
        activity.findViewById<android.view.View>(MaterialR.id.snackbar_action).performClick()
        idle()
        assertFalse(photos[1].exists())
        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun imageScreenSetsWidgetPhotoDeletesAndGoesBack() {
        val (activity, photos) = openGallery()
        val controller = Navigation.findNavController(activity, R.id.photos_host_fragment)
        // Row 1 is PW_1.jpg, and clicking its file_path opens the image screen with that file's
        // absolute path.
        activity.row(1).findViewById<android.view.View>(R.id.file_path).performClick()
        idle()
        assertEquals(R.id.imageFragment, controller.currentDestination!!.id)
        assertEquals(photos[0].absolutePath, activity.screen().requireArguments().getString("path"))

        activity.click(R.id.image_widget_button)
        val prefs = activity.getSharedPreferences("com.dordero.gallery", Context.MODE_PRIVATE)
        assertEquals("PW_1.jpg", prefs.getString("portrait_widget", "null"))
        // The image screen saves only the file name, not the path, which is the form
        // PortraitAppWidget matches when it finds its index.
        assertEquals("Widget: PW_1.jpg", activity.snackbarText())
        val update = shadowOf(activity.application).broadcastIntents.last()
        assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.action)
        assertEquals(PortraitAppWidget::class.java.name, update.component!!.className)

        activity.click(R.id.image_back_button)
        assertEquals(R.id.galleryFragment, controller.currentDestination!!.id)

        activity.row(1).findViewById<android.view.View>(R.id.file_path).performClick()
        idle()
        // Unlike the gallery, this delete removes the file at once, with no snackbar step, and
        // then returns to the gallery.
        activity.click(R.id.image_delete_button)
        assertFalse(photos[0].exists())
        assertEquals(R.id.galleryFragment, controller.currentDestination!!.id)
    }
}
