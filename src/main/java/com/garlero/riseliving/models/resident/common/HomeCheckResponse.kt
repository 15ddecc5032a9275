package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

/**
 * Answer of the home check: the signed-in user and the current property, with the app-upgrade
 * notice when the server has one.
 */
class HomeCheckResponse {
    @SerializedName("users_data")
    var usersData: UsersData? = null

    @SerializedName("property_data")
    var propertyData: PropertyData? = null

    @SerializedName("last_validated_at")
    var lastValidatedAt: String? = null

    @SerializedName("app_update_available")
    var appUpdateAvailable: Boolean = false

    @SerializedName("app_update_message")
    var appUpdateMessage: String? = null

    @SerializedName("play_store_url")
    var playStoreUrl: String? = null
}
