/*
 * Answer to a profile update, carrying only the server's status code and its message.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

class UpdateUserProfileResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}
