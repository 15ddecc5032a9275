package com.garlero.riseliving.ui.resident.notifications.models

import com.google.gson.annotations.SerializedName

/**
 * One page of the user's notifications. A failed load carries only errorMessage (set by
 * NotificationsRepository, not by the server).
 */
class NotificationsRecentResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    class Data {
        @SerializedName("result")
        var result: ArrayList<NotificationsItem> = ArrayList()

        @SerializedName("count")
        var count: Int? = null

        @SerializedName("page")
        var page: Int? = null

        @SerializedName("has_more")
        var hasMore: Boolean? = null
    }
}
