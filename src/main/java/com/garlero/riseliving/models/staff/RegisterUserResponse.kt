package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/** Answer of the resident sign-up (api/users/register): the new account and the server's message. */
class RegisterUserResponse {
    @SerializedName("data")
    var registerUserData: RegisterUserData? = null

    @SerializedName("msg")
    var msg: String? = null

    class RegisterUserData {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("email")
        var email: String? = null

        /** True when the account is usable at once, so the app signs in with it. */
        @SerializedName("enable_auto_registration")
        var enableAutoRegistration: Boolean? = null
    }
}
