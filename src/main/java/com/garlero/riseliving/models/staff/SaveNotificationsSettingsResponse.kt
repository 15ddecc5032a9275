/*
 * Gson answer to saving notification settings; reads "message", not "msg".
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

class SaveNotificationsSettingsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}
