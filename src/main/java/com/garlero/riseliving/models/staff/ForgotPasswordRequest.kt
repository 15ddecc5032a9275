package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/** Asks for the password reset e-mail of an account. */
class ForgotPasswordRequest(
    @SerializedName("email")
    var email: String? = null
)
