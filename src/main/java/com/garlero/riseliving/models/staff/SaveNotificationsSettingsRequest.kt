package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/**
 * The user's notification settings: the categories switched off (an opt-out list; empty allows
 * every category). app = true for the app's push notifications.
 */
class SaveNotificationsSettingsRequest {
    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("app")
    var app: Boolean = false

    @SerializedName("notification_settings")
    var notificationSettings: ArrayList<NotificationSetting> = ArrayList()

    class NotificationSetting {
        @SerializedName("service_category_id")
        var serviceCategoryId: String? = null
    }
}
