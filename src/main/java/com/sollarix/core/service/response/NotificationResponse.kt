package com.sollarix.core.service.response

/**
 * One entry of a resident's notification history.
 */
data class NotificationResponse(
    val id: Long,
    val residentId: Long?,
    val title: String?,
    val message: String?,
    val notifyType: String?,
    val createdAt: String?,
    val read: Boolean
)
