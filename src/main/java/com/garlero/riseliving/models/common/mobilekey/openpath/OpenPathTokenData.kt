package com.garlero.riseliving.models.common.mobilekey.openpath

import com.google.gson.annotations.SerializedName

/** The resident's OpenPath user and, once issued, the setup token (a JWT) for the SDK. */
class OpenPathTokenData {
    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("org_id")
    var orgId: Int? = null

    @SerializedName("token")
    var token: String? = null
}
