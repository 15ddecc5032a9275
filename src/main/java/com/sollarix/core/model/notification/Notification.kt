/*
 * Room entity for one notification history entry, built by copying a NotificationResponse field by
 * field.
 */
package com.sollarix.core.model.notification

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.NotificationResponse

/**
 * One stored entry of the resident's smart-home notification history.
 */
@Entity
data class Notification(
    @PrimaryKey
    val id: Long,
    val residentId: Long?,
    val title: String?,
    val message: String?,
    val notifyType: String?,
    val createdAt: String?,
    val read: Boolean
) {
    @Ignore
    constructor(notificationResponse: NotificationResponse) : this(
        notificationResponse.id,
        notificationResponse.residentId,
        notificationResponse.title,
        notificationResponse.message,
        notificationResponse.notifyType,
        notificationResponse.createdAt,
        notificationResponse.read
    )
}
