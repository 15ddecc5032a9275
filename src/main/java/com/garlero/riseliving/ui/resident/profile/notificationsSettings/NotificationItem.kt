package com.garlero.riseliving.ui.resident.profile.notificationsSettings

/**
 * One row of the notification settings: a service category (slug, id) shown under title, whether
 * its notifications are allowed, and index, its fixed place in the list.
 */
class NotificationItem(
    var title: String,
    var slug: String?,
    var isChecked: Boolean?,
    var serviceCategoryId: String?,
    var index: Int,
)
