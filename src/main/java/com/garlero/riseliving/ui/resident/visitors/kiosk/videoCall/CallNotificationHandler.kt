package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.SingletonHolder

/**
 * The notifications of a kiosk call outside the call screen: the incoming-call notification of
 * the ringing call (whose room is kept in DataManager.callNotificationRoom while it rings) and the
 * outcome shown once the resident answered. One instance per app (getInstance).
 */
class CallNotificationHandler private constructor(context: Context) {

    private val context: Context = context.applicationContext

    /** Takes down the incoming-call notification: the call screen is open. */
    fun endCallNotification() {
        NotificationManagerCompat.from(context).cancel(INCOMING_CALL_NOTIFICATION_ID)
    }

    /**
     * The server took the resident's answer to the call of roomName: the call no longer rings
     * (a later tap on its push starts the app normally) and a notification tells the outcome,
     * access granted or entry declined.
     */
    fun notifyCallAcceptAndReject(isAccepted: Boolean, roomName: String?) {
        val dataManager = App.dataManager
        if (roomName != null && roomName == dataManager.callNotificationRoom) {
            dataManager.callNotificationRoom = null
        }
        endCallNotification()

        createChannel()
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_call_incoming
        val notification = NotificationCompat.Builder(context, CHANNEL_CALL_RESULT)
            .setSmallIcon(icon)
            .setContentTitle(context.getString(R.string.call_visitor_title))
            .setContentText(
                context.getString(
                    if (isAccepted) R.string.call_access_granted else R.string.call_entry_declined
                )
            )
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setAutoCancel(true)
            .build()
        try {
            NotificationManagerCompat.from(context).notify(roomName, CALL_RESULT_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // Notifications are not permitted (POST_NOTIFICATIONS denied); the answer stands.
        }
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(CHANNEL_CALL_RESULT) != null) return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_CALL_RESULT,
                context.getString(R.string.call_result_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    companion object : SingletonHolder<CallNotificationHandler, Context>(::CallNotificationHandler) {
        const val INCOMING_CALL_NOTIFICATION_ID = 4201
        const val CALL_RESULT_NOTIFICATION_ID = 4202
        const val CHANNEL_CALL_RESULT = "kiosk_call_result"
    }
}
