/*
 * A Glide listener that checks a bitmap loaded from files[fileIndex] against the widget's byte
 * limit before showing it. If it fits, the file is loaded again, center-cropped, into a
 * WidgetBitmapTarget for the widget's ids. Otherwise the bitmap is encoded as JPEG and decoded
 * again with a sample size, and the result is shown only if it now fits. Returning true keeps
 * Glide from also passing the first bitmap to its own target.
 */
package app.gallery.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dordero.gallery.PortraitAppWidget
import java.io.ByteArrayOutputStream
import java.io.File

class WidgetImageListener(private val widget: PortraitAppWidget, private val maxBitmapBytes: Int, private val context: Context, private val files: ArrayList<File>, private val fileIndex: Int, private val views: RemoteViews) : RequestListener<Bitmap> {
    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        var byteCount = resource.byteCount
        // The clone gives the target its own copy of the ids, so later changes to widget.widgetIds
        // do not affect it.
        val widgetTarget = WidgetBitmapTarget(context, views, widget.widgetIds.clone())
        val thumb = RequestOptions().transform(CenterCrop())

        // On API 33 and later the counted size is doubled, a stricter test: 3,000,000 bytes counts
        // as 6,000,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) byteCount *= 2

        if (byteCount < maxBitmapBytes) {
            Glide.with(context).asBitmap().load(files[fileIndex]).apply(thumb).into(widgetTarget)
        }
        else {
            // Too large for the widget: re-decode with a sample size and retry
            val opts = BitmapFactory.Options()
            // The ratio is truncated: 6,000,000 bytes against a limit of 2,500,000 gives 2. Any
            // ratio below 2 gives 1, which the next line raises to 2. A sample size of n divides
            // width and height by n, so 2 leaves about a quarter of the bytes.
            val sampleSize = (byteCount / maxBitmapBytes.toDouble()).toInt()

            opts.inSampleSize = if (sampleSize == 1) 2 else sampleSize

            val baos = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG setting; JPEG drops any alpha channel.
            resource.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            baos.close()

            val decodeAsSampled = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)

            // If the sampled bitmap is still at or over the limit, the widget is not updated.
            if (decodeAsSampled.byteCount < maxBitmapBytes) {
                with(Glide.with(context).asBitmap().load(decodeAsSampled)) {
                    // Disk caching is turned off for this in-memory bitmap, and the same center
                    // crop is applied.
                    apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).apply(thumb).into(widgetTarget)
                }
            }
        }
        return true
    }
    /**
     * Returning false lets Glide hand the failure to the target's own handling.
     */
    override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false
}
