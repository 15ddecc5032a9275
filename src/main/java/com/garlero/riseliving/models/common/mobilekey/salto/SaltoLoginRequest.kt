package com.garlero.riseliving.models.common.mobilekey.salto

import com.google.gson.annotations.SerializedName

/**
 * Salto (Clay) login / mobile key request: the Salto account (email, password) when signing in,
 * and always the device endpoint and the Clay SDK public key the mkey is issued for.
 */
class SaltoLoginRequest {
    @SerializedName("user_email")
    @set:JvmName("assignUserEmail")
    var userEmail: String? = null

    @SerializedName("password")
    @set:JvmName("assignPassword")
    var password: String? = null

    @SerializedName("endpoint_id")
    @set:JvmName("assignEndpointId")
    var endpointId: String? = null

    @SerializedName("salto_sdk_public_key")
    @set:JvmName("assignSaltoSDKPublicKey")
    var saltoSDKPublicKey: String? = null

    fun setUserEmail(userEmail: String?) {
        this.userEmail = userEmail
    }

    fun setPassword(password: String?) {
        this.password = password
    }

    fun setEndpointId(endpointId: String?) {
        this.endpointId = endpointId
    }

    fun setSaltoSDKPublicKey(saltoSDKPublicKey: String?) {
        this.saltoSDKPublicKey = saltoSDKPublicKey
    }
}
