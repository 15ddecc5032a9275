package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.SerializedName

/**
 * A page of Schlage devices (locks / readers) from the server (dataList); doorType (1 common
 * doors, 2 unit doors) and schlageDeviceList are what a screen keeps with it locally.
 */
class SchlageDeviceResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var dataList: ArrayList<SchlageDevice>? = null

    var doorType: Int = 1

    var schlageDeviceList: ArrayList<SchlageDevice>? = null
}

/** The property's Schlage (Allegion) setup the SDK is initialised with. */
class SchlageConfigResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("client_id")
    var clientId: String? = null

    @SerializedName("environment")
    var environment: String? = null
}

/** A Schlage step answer: the user's credential (with its expiry), registration, rights, payloads. */
class SchlageCredentialResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("credential_id")
    var credentialId: String? = null

    /** Expiry of the credential, epoch milliseconds. */
    @SerializedName("expires_at")
    var expiresAt: Long? = null

    @SerializedName("devices")
    var devices: ArrayList<SchlageDevice>? = null
}
