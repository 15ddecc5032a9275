/*
 * Collects static helpers, exposed to Java through @JvmStatic, that build or start intents for the
 * calendar, mail and dialer apps, query the calendar provider, hide the keyboard and show toasts.
 * The calendar helper only builds the insert intent and leaves starting it to the caller. The mail
 * and dial helpers start their activity themselves. They add FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, and they log rather than throw when no app handles the intent.
 */
package com.garlero.riseliving.ui.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.TimeZone
import timber.log.Timber

/** Hands things to other apps: the calendar, mail, the dialer; and small UI helpers. */
class CommunicateUtil {

    companion object {

        /**
         * An intent that opens the calendar app on a new event [eventTitle] from [startTime] to
         * [endTime] (ms), all day when [isAllDayEvent], in the property's time zone, repeating by
         * [repeatMode] (an RRULE frequency such as "YEARLY") when given.
         */
        @JvmStatic
        @JvmOverloads
        fun addBookingToLocalCalendar(
            context: Context,
            eventTitle: String?,
            isAllDayEvent: Boolean,
            startTime: Long,
            endTime: Long,
            repeatMode: String? = null,
            dataManager: DataManager? = null,
            description: String? = null,
            location: String? = null
        ): Intent {
            // A null title is sent as an empty string. The begin and end times are epoch
            // milliseconds, as the calendar extras expect.
            val intent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, eventTitle ?: "")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, isAllDayEvent)
            // The zone is added only when the property has a non-empty one. TimeZone.getTimeZone
            // returns GMT for an id it does not recognise, so a bad id becomes GMT instead of
            // failing.
            dataManager?.getPropertyTimezone()?.takeIf { it.isNotEmpty() }?.let {
                intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone(it).id)
            }
            // Only the frequency is set: "WEEKLY" gives FREQ=WEEKLY with no COUNT or UNTIL, so the
            // event repeats without end.
            if (!repeatMode.isNullOrEmpty()) intent.putExtra(CalendarContract.Events.RRULE, "FREQ=$repeatMode")
            if (!description.isNullOrEmpty()) intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
            if (!location.isNullOrEmpty()) intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            return intent
        }

        /** True when the device calendar holds an event [title] from [startTime] to [endTime]. */
        @JvmStatic
        fun isEventInCalendar(context: Context, title: String?, startTime: Long, endTime: Long): Boolean {
            // Matches on the exact title and exact start and end milliseconds, so an event that
            // was renamed or moved by a second is not found; a null title is matched as an empty
            // one.
            return try {
                // use closes the cursor after counting; a null cursor counts as not found.
                context.contentResolver.query(
                    CalendarContract.Events.CONTENT_URI,
                    arrayOf(CalendarContract.Events._ID),
                    "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ? AND ${CalendarContract.Events.DTEND} = ?",
                    arrayOf(title ?: "", startTime.toString(), endTime.toString()),
                    null
                )?.use { it.count > 0 } ?: false
            } catch (e: Exception) {
                // No calendar permission or provider.
                false
            }
        }

        /** Opens a mail to [email] with [subject] and [body]. */
        @JvmStatic
        fun sendMessage(email: String?, subject: String?, body: String?, context: Context) {
            // A null email yields a bare mailto: URI with no recipient; null subject and body are
            // sent as empty strings.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email ?: "")))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
            intent.putExtra(Intent.EXTRA_TEXT, body ?: "")
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Only ActivityNotFoundException is caught; anything else thrown by startActivity
                // propagates.
                Timber.e(e, "sendMessage: no mail app")
            }
        }

        /** Opens the dialer on [phoneNumber]. */
        @JvmStatic
        fun runCallWithDialer(phoneNumber: String, context: Context) {
            // ACTION_DIAL only fills in the dialer and needs no call permission. The number goes
            // into the URI as given, untrimmed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "runCallWithDialer: no dialer")
            }
        }

        /** Hides the soft keyboard of [context]'s screen. */
        @JvmStatic
        fun hideKeyboard(context: Context) {
            // Does nothing for a context that is not an Activity, such as the application context.
            // It uses the focused view's window token, or failing that the decor view's.
            val activity = context as? Activity ?: return
            val view = activity.currentFocus ?: activity.window?.decorView ?: return
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Shows a short toast; the overload below takes the duration, for example
         * Toast.LENGTH_LONG.
         */
        @JvmStatic
        fun showToast(context: Context, message: String?) {
            // A null message is shown as an empty toast.
            Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun showToast(context: Context, message: String?, duration: Int) {
            Toast.makeText(context, message ?: "", duration).show()
        }
    }
}
