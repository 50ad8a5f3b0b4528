/*
 * Accepts an image shared to the app with ACTION_SEND, copies it into the app's media directory
 * under its display name, shows it and enables the continue button. After the copy, the file name
 * is saved in shared preferences and every portrait widget is refreshed. When the intent is not an
 * image share, only the layout and its two click listeners are set up. navigateToGallery opens
 * MainActivity at the gallery destination through a deep-link PendingIntent and then closes this
 * activity.
 */
package com.dordero.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDeepLinkBuilder
import androidx.viewbinding.ViewBindings
import app.files.FileUtils
import app.gallery.screens.CaptureClickListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import app.clicks.ViewClickListener
import java.io.File
import java.io.FileOutputStream

class FileActivity : AppCompatActivity() {
    lateinit var outputDirectory: File
    lateinit var imageView: ImageView
    lateinit var button: MaterialButton
    lateinit var dismiss: FloatingActionButton

    fun navigateToGallery() {
        // The PendingIntent is built for MainActivity with the gallery as its destination in
        // nav_graph, and send() launches it.
        val pendingIntent = NavDeepLinkBuilder(this)
            .setGraph(R.navigation.nav_graph)
            .setDestination(R.id.galleryFragment)
            .setComponentName(MainActivity::class.java)
            .createPendingIntent()
        pendingIntent.send()

        // Closes this activity so that going back does not return to it.
        finish()
    }

    fun updatePortraitWidget(portrait: String) {
        // commit writes the preference synchronously, so the new value is stored before updateAll
        // runs on the next line.
        getSharedPreferences("com.dordero.gallery", Context.MODE_PRIVATE)
            .edit()
            .putString("portrait_widget", portrait)
            .commit()

        PortraitAppWidget.updateAll(this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The view is inflated with no parent and then becomes the content view through
        // setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_file, null, false)

        // Looks up a child of the inflated layout and fails the way a generated view binding does
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val continueButton: MaterialButton = findRequired(R.id.file_continue)
        val dismissButton: FloatingActionButton = findRequired(R.id.file_dismiss)
        val imageView: ImageView = findRequired(R.id.file_image_view)

        val root: ConstraintLayout = view as ConstraintLayout
        this.button = continueButton
        this.dismiss = dismissButton
        this.imageView = imageView

        continueButton.setOnClickListener(CaptureClickListener(this, 1))
        dismissButton.setOnClickListener(ViewClickListener(this, 2))
        setContentView(root)

        // Must be set before the share handling below, which builds the target file from it.
        outputDirectory = FileUtils.mediaDirectory(this)

        when (intent?.action) {
            Intent.ACTION_SEND -> {
                // Matched by prefix, so "image/jpeg" and "image/png" pass, while "video/mp4" or a
                // missing type skip all handling.
                if (intent.type?.startsWith("image/") == true) {
                    (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)
                        ?.let { sharedUri ->
                            val inputStream = contentResolver.openInputStream(sharedUri)
                            contentResolver.query(sharedUri, null, null, null, null)
                                ?.use { cursor ->
                                    val i = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                                    cursor.moveToFirst()
                                    // Only the last path segment is kept so the copy stays in the output directory
                                    val fileName = File(cursor.getString(i)).name

                                    // FileOutputStream truncates any file that already has this
                                    // name, so sharing "a.jpg" twice leaves only the second copy.
                                    File(outputDirectory, fileName).also { file ->
                                        inputStream.use { input ->
                                            FileOutputStream(file).use {
                                                // When the resolver gives no stream, the target is
                                                // left as an empty file.
                                                if (input != null) {
                                                    input.copyTo(it)
                                                } else {
                                                    file.createNewFile()
                                                }
                                                // The image is shown and the button enabled only
                                                // after the copy has finished inside this block.
                                                Picasso.get().load(file).into(imageView)
                                                button.isEnabled = true
                                                // Only the bare name, such as "a.jpg", is stored,
                                                // not the full path.
                                                updatePortraitWidget(file.name)
                                            }
                                        }
                                    }
                                } ?: inputStream?.close()
                        }
                }
            }
        }
    }
}
