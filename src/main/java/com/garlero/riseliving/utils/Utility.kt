package com.garlero.riseliving.utils

import com.garlero.riseliving.ui.common.events.list.model.EventItem

/**
 * State handed between screens of the events: the event a screen last added or changed, and
 * whether the lists showing it should take it from the server again.
 */
object Utility {
    var fragmentEventItem: EventItem? = null
    var isRefreshData: Boolean = false
}
