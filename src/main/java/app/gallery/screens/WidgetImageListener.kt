package app.gallery.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import com.dordero.gallery.PortraitAppWidget
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.jvm.internal.Ref

class WidgetImageListener(private val widget: PortraitAppWidget, private val maxBitmapBytes: Int, private val context: Context, private val files: ArrayList<File>, private val fileIndex: Ref.IntRef, private val views: RemoteViews) : y.g_2<Bitmap> {
    override fun a(resource: Bitmap): Boolean {
        var byteCount = resource.byteCount
        val widgetTarget = WidgetBitmapTarget(context, views, widget.widgetIds.clone())
        val thumb = y.h_2().k(q.v_2())

        // On API 33 and above, the doubled count makes the size limit effectively half as large.
        if (Build.VERSION.SDK_INT >= 33) byteCount *= 2

        if (byteCount < maxBitmapBytes) {
            // Loads the file at fileIndex, not the bitmap passed in.
            com.bumptech.glide.b_2.d(context).h().t(files[fileIndex.element]).o(thumb).r(widgetTarget, null, c0.e_2.a)
        }
        else {
            // Too large for the widget: re-decode with a sample size and retry
            val opts = BitmapFactory.Options()
            // This is the integer ratio: 9 MB against a 4 MB limit gives 2. Any ratio below 2
            // gives 1, which becomes 2 so each dimension is at least halved.
            val sampleSize = (byteCount / maxBitmapBytes.toDouble()).toInt()

            opts.inSampleSize = if (sampleSize == 1) 2 else sampleSize

            val baos = ByteArrayOutputStream()
            // Re-encodes to full-quality JPEG so the bytes can be decoded again with inSampleSize.
            resource.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            baos.close()

            val decodeAsSampled = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)

            // If the sampled bitmap is still too large, nothing is loaded.
            if (decodeAsSampled.byteCount < maxBitmapBytes) {
                with(com.bumptech.glide.b_2.d(context).h().t(decodeAsSampled)) {
                    o(y.h_2().d(j.l_2.a)).o(thumb).r(widgetTarget, null, c0.e_2.a)
                }
            }
        }
        return true
    }
    override fun h(error: j.r_2?) {}
}
