package com.garlero.riseliving.ui.util

import android.net.Uri
import android.provider.CalendarContract

/** The device's calendar provider, as seen from the app. */
class LocalCalendar {

    /** True when [uri] names an event of the calendar provider (content://com.android.calendar/events/...). */
    fun isEventUri(uri: Uri?): Boolean =
        uri != null && uri.authority == CalendarContract.AUTHORITY &&
            uri.pathSegments.firstOrNull() == CalendarContract.Events.CONTENT_URI.pathSegments.firstOrNull()
}
