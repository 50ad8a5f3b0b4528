/*
 * Steps the portrait widget to the next image on each start, then shuts itself down. onCreate
 * makes a low-importance notification channel, lists the media directory's image files sorted by
 * ModifiedTimeComparator, and opens the preferences holding the current file name. A normal start
 * moves the stored name one place forward, wrapping at the end, updates every widget and sends the
 * service a cancel intent. A cancel start, or one with no images, posts a foreground notification
 * and stops.
 */
package com.dordero.gallery

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import app.files.FileUtils
import app.gallery.screens.ImageFileFilter
import app.sort.ModifiedTimeComparator
import java.io.File

class PortraitWidgetService : Service() {

    override fun onBind(intent: Intent): IBinder? = null

    private lateinit var notificationManager: NotificationManager
    private lateinit var mediaList: ArrayList<File>
    private lateinit var prefs: SharedPreferences

    override fun onCreate() {
        notificationManager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)

        val name = getString(R.string.portrait_widget)
        val description = getString(R.string.portrait_widget)
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel("portrait_widget", name, importance)
        channel.description = description

        notificationManager.createNotificationChannel(channel)

        // The list is read once per service instance, so later images appear only after the
        // service is created again; a null listing becomes an empty list.
        mediaList = FileUtils.mediaDirectory(this).listFiles(ImageFileFilter())?.sortedWith(comparator = ModifiedTimeComparator)?.let {
            ArrayList(it)
        } ?: arrayListOf()
        prefs = getSharedPreferences("com.dordero.gallery", MODE_PRIVATE)
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val cancel = intent.getBooleanExtra("cancel_portrait_widget", false)
        val mediaListSize = mediaList.size

        if (!cancel && mediaListSize != 0) {
            // The string "null" is the default and marks that no file is stored.
            var currentFile = prefs.getString("portrait_widget", "null")
            var currentPosition = 0
            if (currentFile != "null") {
                // Finds the stored name's index; a name no longer listed leaves position 0, so the
                // step below shows the second image.
                mediaList.forEach {
                    if (currentFile == it.name) {
                        currentPosition = mediaList.indexOf(it)
                    }
                }
            } else {
                if (mediaListSize != 0) {
                    currentFile = mediaList[0].name
                    // The first image is saved, but the step below still moves past it: with three
                    // images, position 0 becomes 1 and mediaList[1] is shown.
                    prefs.edit().putString("portrait_widget", currentFile).commit()
                } else return@onStartCommand START_NOT_STICKY
            }
            // Wraps around: with three images, position 2 returns to 0, while 0 or 1 moves up by
            // one.
            if (currentPosition < mediaListSize - 1) {
                currentPosition++
            } else {
                currentPosition = 0
            }
            currentFile = mediaList[currentPosition].name
            prefs.edit().putString("portrait_widget", currentFile).commit()
            PortraitAppWidget.updateAll(this)
            val cancelIntent = Intent(this, PortraitWidgetService::class.java)
            cancelIntent.putExtra("cancel_portrait_widget", true)
            // This foreground start reruns onStartCommand with cancel set, taking the branch
            // below. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
            // 321.
            val pendingCancel = PendingIntent.getForegroundService(
                this, 321, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            pendingCancel.send()

            return Service.START_NOT_STICKY or START_FLAG_RETRY
        } else {
            val notification = NotificationCompat.Builder(this, "portrait_widget")
                .setSmallIcon(R.drawable.ic_round_crop_portrait)
                .setPriority(NotificationCompat.PRIORITY_LOW).build()
            // A service started as a foreground service must call startForeground, so the
            // notification is posted before stopSelf ends it.
            startForeground(5, notification, FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
            stopSelf()
            return Service.START_NOT_STICKY or START_FLAG_RETRY
        }
    }

}
