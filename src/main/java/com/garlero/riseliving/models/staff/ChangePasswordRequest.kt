package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/**
 * Password change (signed in, with the current password) or reset (with the hash code from the
 * reset e-mail); changePassword tells which.
 */
class ChangePasswordRequest {
    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("current_password")
    var currentPassword: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("confirm_password")
    var confirmPassword: String? = null

    @SerializedName("change_password")
    var changePassword: Boolean = false

    @SerializedName("hash_code")
    var hashCode: String? = null

    @SerializedName("bundle_identifier")
    var bundleIdentifier: String? = null

    val isChangePassword: Boolean
        get() = changePassword
}
