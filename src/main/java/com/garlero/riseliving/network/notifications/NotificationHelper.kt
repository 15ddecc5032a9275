/*
 * Posts a high-priority, ongoing call notification whose tap opens the given intent, and later
 * cancels it. createCallNotification first makes sure the matching channel exists, then builds the
 * PendingIntent, posts and remembers the id. removeCallNotification cancels that remembered id and
 * forgets it. The id lives only in this instance, so the same helper must make both calls.
 */
package com.garlero.riseliving.network.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Shows and removes the ongoing-call notification of a kiosk video call. A helper shows one
 * notification at a time; removeCallNotification takes down the one it showed. With sound, the
 * notification goes to the ringing channel; without, to the silent one.
 */
class NotificationHelper {

    /**
     * Null until a post succeeds and again after removal; a later post overwrites it, so only the
     * latest id gets cancelled.
     */
    private var shownNotificationId: Int? = null

    fun createCallNotification(
        mContext: Context,
        notificationId: Int,
        title: String?,
        description: String?,
        intent: Intent,
        includeSound: Boolean
    ) {
        val channelId = if (includeSound) CHANNEL_CALL_SOUND else CHANNEL_CALL_SILENT
        createChannel(mContext, channelId, includeSound)
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, and Android 12+ rejects a PendingIntent that has
            // no mutability flag.
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        // The notification id is also the request code, so calls with different ids get separate
        // PendingIntents instead of updating one another's extras.
        val contentIntent = PendingIntent.getActivity(mContext, notificationId, intent, flags)
        // An application icon of 0 means none is set; the system incoming-call icon stands in.
        val icon = mContext.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_call_incoming
        val builder = NotificationCompat.Builder(mContext, channelId)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(description)
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true)
            .setAutoCancel(false)
        // These builder settings govern sound only below Android 8; from there the channel chosen
        // above decides.
        if (includeSound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        } else {
            builder.setSilent(true)
        }
        try {
            NotificationManagerCompat.from(mContext).notify(notificationId, builder.build())
            // Set only after notify returns, so a refused post leaves nothing to cancel.
            shownNotificationId = notificationId
        } catch (e: SecurityException) {
            // Notifications are not permitted (POST_NOTIFICATIONS denied); the call goes on.
        }
    }

    fun removeCallNotification(context: Context) {
        val id = shownNotificationId ?: return
        NotificationManagerCompat.from(context).cancel(id)
        shownNotificationId = null
    }

    private fun createChannel(context: Context, channelId: String, withSound: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel is reused as is, since its sound and importance can't be changed
        // after creation.
        if (manager.getNotificationChannel(channelId) != null) return
        val channel = NotificationChannel(
            channelId,
            if (withSound) "Calls" else "Ongoing calls",
            if (withSound) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_LOW
        )
        if (withSound) {
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            )
        } else {
            // Clears the default notification sound that a new channel carries.
            channel.setSound(null, null)
        }
        manager.createNotificationChannel(channel)
    }

    companion object {
        const val CHANNEL_CALL_SOUND = "kiosk_call"
        const val CHANNEL_CALL_SILENT = "kiosk_call_silent"
    }
}
