/*
 * Wraps a list of ids, and an empty list is not rejected.
 */
package com.sollarix.core.service.request

data class NotificationHistoryDeleteBody(
    private val ids: List<Long>,
)
