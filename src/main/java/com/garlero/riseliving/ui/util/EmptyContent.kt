package com.garlero.riseliving.ui.util

import android.net.Uri

/** Reads what the calendar app handed back after "add to calendar". */
object EmptyContent {

    /** The uri of the event the calendar app created, or null when nothing was added (cancelled). */
    @JvmStatic
    fun whichEventType(uri: Uri?, calendar: LocalCalendar): Uri? = uri?.takeIf { calendar.isEventUri(it) }
}
