package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.usecase

import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * When a class runs, as the class list and detail show it: "7:00 AM - 8:00 AM" from its start and
 * end (yyyy-MM-dd'T'HH:mm:ss, the studio's local time); the start alone without a readable end, ""
 * without a readable start.
 */
class StartAndEndTimeUseCase @Inject constructor() {
    fun getTime(startDateTime: String, endDateTime: String): String {
        val dateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val time = SimpleDateFormat("h:mm a", Locale.US)
        val start = runCatching { dateTime.parse(startDateTime) }.getOrNull() ?: return ""
        val end = runCatching { dateTime.parse(endDateTime) }.getOrNull() ?: return time.format(start)
        return "${time.format(start)} - ${time.format(end)}"
    }
}
