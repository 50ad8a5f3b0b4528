/*
 * A Glide target that puts a loaded bitmap into the widget_image view of the given RemoteViews and
 * pushes them to the listed widget ids; the override only calls the AppWidgetTarget behaviour.
 */
package app.gallery.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.transition.Transition
import com.dordero.gallery.R

class WidgetBitmapTarget(context: Context, views: RemoteViews, widgetIds: IntArray): AppWidgetTarget(context, R.id.widget_image, views, *widgetIds) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) { super.onResourceReady(resource, transition) }
}
