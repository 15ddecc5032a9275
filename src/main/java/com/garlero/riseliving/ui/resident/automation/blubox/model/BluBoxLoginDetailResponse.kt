package com.garlero.riseliving.ui.resident.automation.blubox.model

import com.google.gson.annotations.SerializedName

/** The user's login details for the BluBox (BluID) cloud, as the app's server hands them out. */
class BluBoxLoginDetailResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("password")
    var password: String? = null
}
