package com.garlero.riseliving.ui.util

/** Constants of the event screens. */
object AppConstants {

    /** Result extra of the event edit screen: true when the event was changed. */
    const val IS_EDITED = "is_edited"

    object EventsConstants {
        /** The server's time format of event occurrences. */
        const val RECUR_US_DATE_FORMATTER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** How a monthly recurrence names its day, e.g. "Tuesday, Mar 5". */
        const val MONTH_DAY_WEEK_FORMAT_NOTIFICATION = "EEEE, MMM d"
    }
}
