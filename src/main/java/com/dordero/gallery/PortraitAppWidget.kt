/*
 * On every update, schedules or cancels an hourly alarm for PortraitWidgetService, then loads the
 * chosen photo as a bitmap with Glide. The RemoteViews, the file list, the index and a byte cap
 * all go to WidgetImageListener; this method never pushes the views itself. The list holds the
 * media folder's images, newest first.
 */
package com.dordero.gallery

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import app.files.FileUtils
import app.gallery.screens.ImageFileFilter
import app.gallery.screens.WidgetImageListener
import app.sort.ModifiedTimeComparator
import com.bumptech.glide.Glide

/**
 * Shows the photo named under portrait_widget. A tap, or the repeating alarm while portrait_auto is
 * on, starts PortraitWidgetService, which steps to the next photo.
 */
class PortraitAppWidget : AppWidgetProvider() {
    var widgetIds = IntArray(0)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        widgetIds = appWidgetIds
        // Built the same way on every call, so the cancel() below matches an alarm set by an
        // earlier update; the same intent also serves as the widget's tap action.
        val step = PendingIntent.getForegroundService(
            context, 0, Intent(context, PortraitWidgetService::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("portrait_auto", false)) {
            // setInexactRepeating replaces any alarm that uses this PendingIntent, so each update
            // pushes the first run an hour out; RTC alarms do not wake the device.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, step)
        } else {
            alarmManager.cancel(step)
        }

        // The same folder and order as PortraitWidgetService, which steps through this list.
        val mediaDir = FileUtils.mediaDirectory(context)
        val files = mediaDir.listFiles(ImageFileFilter())?.sortedWith(ModifiedTimeComparator)?.let { ArrayList(it) }
        // The return comes after the alarm step, so portrait_auto still takes effect when the
        // folder holds no images.
        if (files.isNullOrEmpty()) return

        val name = context.getSharedPreferences("com.dordero.gallery", Context.MODE_PRIVATE).getString("portrait_widget", "null")
        // A missing or stale name, such as the default "null", gives -1, which is coerced to 0:
        // the newest photo.
        val index = files.indexOfFirst { it.name == name }.coerceAtLeast(0)

        val views = RemoteViews(context.packageName, R.layout.portrait_app_widget)
        views.setOnClickPendingIntent(R.id.widget_image, step)
        // RemoteViews refuse bitmaps over 1.5 screens of 4-byte pixels.
        val metrics = context.resources.displayMetrics
        // Example: a 1080×1920 screen gives 1080×1920×4×1.5 = 12,441,600 bytes.
        val maxBitmapBytes = (metrics.widthPixels * metrics.heightPixels * 4 * 1.5).toInt()

        Glide.with(context).asBitmap().load(files[index])
            .listener(WidgetImageListener(this, maxBitmapBytes, context, files, index, views)).submit()
    }

    companion object {
        /**
         * Asks every placed PortraitAppWidget to redraw, not just one; with none placed, an empty
         * array is sent.
         */
        fun updateAll(context: Context) {
            val intent = Intent(context, PortraitAppWidget::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, PortraitAppWidget::class.java))
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(intent)
        }
    }
}
