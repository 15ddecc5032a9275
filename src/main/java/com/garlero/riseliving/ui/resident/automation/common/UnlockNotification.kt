/*
 * Builds the ongoing service notification, first creating its channel where Android needs one.
 */
package com.garlero.riseliving.ui.resident.automation.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlero.riseliving.R

/**
 * The ongoing notification shown while the mobile key service scans for readers in the
 * foreground.
 */
object UnlockNotification {
    const val CHANNEL_ID = "RISE_MOBILE_KEY.CHANNEL_ID_UNLOCK"

    fun create(context: Context): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // On Android 8 and later a notification needs an existing channel. It is made once and
            // found again by its fixed id on later calls; older versions ignore the id.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.vts_multifamily_app_name), NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
        // Ongoing keeps the notification from being swiped away, and the low channel importance
        // keeps it silent.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(context.getString(R.string.access_background_service_message))
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
    }
}
