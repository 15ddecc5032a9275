/*
 * Comparator for sorting chats by date. Each element is cast to Chat, and its rawDate is turned
 * into a string and parsed by TimeUtil. Comparing b before a reverses the natural order.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.utils.TimeUtil

/**
 * Orders chats by their raw date, newest first.
 */
class ChatFragmentObserveLiveDataSortByDescending1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val companion = TimeUtil.Companion
        return compareValues(
            companion.getDateWithServerTimeStamp((b as Chat).rawDate.toString()),
            companion.getDateWithServerTimeStamp((a as Chat).rawDate.toString())
        )
    }
}
