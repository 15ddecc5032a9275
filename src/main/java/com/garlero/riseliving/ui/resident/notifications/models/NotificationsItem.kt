package com.garlero.riseliving.ui.resident.notifications.models

import com.google.gson.annotations.SerializedName

/**
 * One notification of the user's list (newest first). showLoading marks the load-more row the
 * list appends while the next page loads; it is never sent by the server.
 */
class NotificationsItem(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("created_at")
    var createdAt: Long? = null,
    @SerializedName("is_read")
    var isRead: Boolean? = null,
    @SerializedName("author")
    var author: NotificationAuthor? = null,
    @Transient
    var showLoading: Boolean = false,
)

/** Who the notification comes from: picture, or the initials shown in its place. */
class NotificationAuthor(
    @SerializedName("profile_img")
    var profileImg: String? = null,
    @SerializedName("symbol_name")
    var symbolName: String? = null,
)
