/*
 * A Robolectric test of sharing an image into the app. SharedImageProvider answers only the
 * display-name query and the type, while the shadow content resolver serves the bytes. The test
 * then checks FileActivity's copy, the widget preference and broadcast, the deep link into the
 * gallery, and the dismiss path.
 */
package com.dordero.gallery

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.navigation.Navigation
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Names a shared image, as another app's provider would; its bytes are registered with the resolver. */
class SharedImageProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    /**
     * Always image/png, whatever the name, so picked.jpg in CameraTest also reports PNG.
     */
    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** Puts bytes behind a content URI named [name]. */
        fun share(name: String, bytes: ByteArray): Uri {
            // Registers the provider on every call; its authority must match the URI built next.
            Robolectric.setupContentProvider(SharedImageProvider::class.java, "shared.images")
            val uri = Uri.parse("content://shared.images/$name")
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, bytes.inputStream())
            return uri
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ShareInTest {
    @Test
    fun sharedImageIsCopiedMadeWidgetPhotoAndOpensGallery() {
        // Sets up PicassoProvider, which Picasso.get() needs for its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        val uri = SharedImageProvider.share("holiday.png", bytes)
        val intent = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        // setup() runs create, start and resume, so the copy, the preference write and the
        // broadcast have all happened before the asserts.
        val activity = Robolectric.buildActivity(FileActivity::class.java, intent).setup().get()

        assertArrayEquals(bytes, File(activity.outputDirectory, "holiday.png").readBytes())
        assertTrue(activity.button.isEnabled)
        val prefs = activity.getSharedPreferences("com.dordero.gallery", Context.MODE_PRIVATE)
        assertEquals("holiday.png", prefs.getString("portrait_widget", "null"))
        assertEquals(PortraitAppWidget::class.java.name, shadowOf(activity.application).broadcastIntents.last().component!!.className)

        // Continuing finishes FileActivity and starts a deep link; handing that link to a new
        // MainActivity should land on the gallery.
        activity.findViewById<View>(R.id.file_continue).performClick()
        assertTrue(activity.isFinishing)
        val deepLink = shadowOf(activity.application).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, deepLink).setup().get()
        idle()
        assertEquals(R.id.galleryFragment, Navigation.findNavController(main, R.id.photos_host_fragment).currentDestination!!.id)

        // With no intent given, dismissing still finishes the activity and starts MainActivity.
        val dismissed = Robolectric.buildActivity(FileActivity::class.java).setup().get()
        dismissed.findViewById<View>(R.id.file_dismiss).performClick()
        assertTrue(dismissed.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
    }
}
