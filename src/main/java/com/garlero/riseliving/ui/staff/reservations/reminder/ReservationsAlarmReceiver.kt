package com.garlero.riseliving.ui.staff.reservations.reminder

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.TimeUtil
import timber.log.Timber

/**
 * Booking reminders: setAlarmReceiver sets an alarm REMINDER_BEFORE_MS before a confirmed booking
 * starts; when it goes off this receiver shows the booking's message as a notification. One alarm
 * per booking (a later call for the same booking replaces it); an alarm for a start already past
 * is not set. The receiver is enabled only while the booking details screen is resumed (see
 * ReservationsBookingDetailsFragment).
 */
class ReservationsAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bookingId = intent.getStringExtra(EXTRA_BOOKING_ID) ?: return
        val message = intent.getStringExtra(EXTRA_MESSAGE)
        if (intent.getStringExtra(EXTRA_USER_ID).isNullOrEmpty()) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.reservation_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(context.getString(R.string.reservation_reminder_title))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .build()
        try {
            NotificationManagerCompat.from(context).notify(bookingId.hashCode(), notification)
        } catch (e: SecurityException) {
            Timber.e("ReservationsAlarmReceiver - onReceive - errMessage: ${e.message}")
        }
    }

    companion object {
        private const val CHANNEL_ID = "reservation_reminders"
        private const val EXTRA_BOOKING_ID = "booking_id"
        private const val EXTRA_USER_ID = "user_id"
        private const val EXTRA_MESSAGE = "message"
        /** How long before the start of a booking its reminder goes off. */
        const val REMINDER_BEFORE_MS = 60 * 60 * 1000L

        /**
         * Sets the reminder of the booking bookingId of userId, starting at timefrom (the server's
         * UTC form). Throws when the time cannot be read.
         */
        fun setAlarmReceiver(timefrom: String?, userId: String?, bookingId: String?, message: String?, context: Context) {
            val startMs = TimeUtil.getTimeMsFromServerTime(timefrom)
            require(startMs > 0) { "No start time for booking $bookingId: $timefrom" }
            val alarmAt = startMs - REMINDER_BEFORE_MS
            if (bookingId == null || alarmAt <= System.currentTimeMillis()) return
            val intent = Intent(context, ReservationsAlarmReceiver::class.java).apply {
                putExtra(EXTRA_BOOKING_ID, bookingId)
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_MESSAGE, message)
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context, bookingId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmAt, pendingIntent)
        }

        fun enableBroadcastReceiver(context: Context) {
            setReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        }

        fun disableBroadcastReceiver(context: Context) {
            setReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        }

        private fun setReceiverState(context: Context, state: Int) {
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context, ReservationsAlarmReceiver::class.java),
                state,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
