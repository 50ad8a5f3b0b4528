package app.gallery.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews

class WidgetBitmapTarget(context: Context, views: RemoteViews, widgetIds: IntArray): z.a_2(context, views, *widgetIds) {
    /**
     * The loaded resource must be a Bitmap; any other type throws ClassCastException.
     */
    override fun a_6(resource: Any?) { h(resource as Bitmap) }
}
