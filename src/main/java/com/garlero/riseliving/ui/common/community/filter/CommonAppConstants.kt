package com.garlero.riseliving.ui.common.community.filter

/** The filter types of the community lists' filter chips, as the lists read them back. */
object CommonAppConstants {
    const val ATTENDING_EVENT_TYPE_FILTER = "I_AM_ATTENDING_EVENT_TYPE_FILTER"
    const val MY_EVENT_TYPE_FILTER = "MY_EVENT_TYPE_FILTER"
    const val PAST_EVENT_TYPE_FILTER = "PAST_EVENT_TYPE_FILTER"
    const val DATE_EVENT_TYPE_FILTER = "DATE_TYPE_FILTER"
}
