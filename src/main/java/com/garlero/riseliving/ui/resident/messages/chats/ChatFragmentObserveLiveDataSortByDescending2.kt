/*
 * Comparator for chat lists. Each element must be a Chat; its rawDate string is parsed through
 * TimeUtil, and comparing b ahead of a reverses the order.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.utils.TimeUtil

/**
 * Orders chats by their raw date, newest first.
 */
class ChatFragmentObserveLiveDataSortByDescending2<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val companion = TimeUtil.Companion
        return compareValues(
            companion.getDateWithServerTimeStamp((b as Chat).rawDate.toString()),
            companion.getDateWithServerTimeStamp((a as Chat).rawDate.toString())
        )
    }
}
