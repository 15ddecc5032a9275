package com.garlero.riseliving.models.common.mobilekey.salto

import com.google.gson.annotations.SerializedName

/** Registers (or re-sends the verification of) the resident's Salto account. */
class SaltoCreateUserRequest(
    @SerializedName("user_email")
    var userEmail: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("last_name")
    var lastName: String? = null,
)
