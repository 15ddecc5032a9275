package com.garlero.riseliving.ui.resident.profile.notificationsSettings

/** Told by NotificationSettingAdapter when the user switches one category on or off. */
interface NotifyChangeListener {
    fun changedTo(enabled: Boolean)
}
