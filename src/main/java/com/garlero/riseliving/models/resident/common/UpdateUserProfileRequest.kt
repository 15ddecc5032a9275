package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** The signed-in user's own details as the edit profile screen sends them. */
class UpdateUserProfileRequest {
    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("phone_no")
    var phoneNo: String? = null
}
