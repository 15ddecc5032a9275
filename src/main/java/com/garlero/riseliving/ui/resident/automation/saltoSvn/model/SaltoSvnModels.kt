package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.SerializedName

/** A Salto SVN door the resident's key opens (remote opening by guid). */
class SaltoSvnDoor {
    @SerializedName("guid")
    var guid: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("is_remote_open_enabled")
    var isRemoteOpenEnabled: Boolean = true
}

class SaltoSvnInfo {
    @SerializedName("salto_svn_user_id")
    var salto_svn_user_id: String? = null
}

/** Answer to the Salto SVN user registration: saltoSvnInfo carries the new Salto user id. */
class SaltoSvnRegistrationResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var saltoSvnInfo: SaltoSvnInfo? = null
}

class SaltoSvnMkeyData {
    @SerializedName("mobile_key")
    var mobileKey: String? = null

    /** Expiry of the key, epoch milliseconds. */
    @SerializedName("expiration")
    var expiration: Long? = null
}

/**
 * The resident's Salto SVN mobile key; action "salto_svn_user_register" when the server no
 * longer knows the user.
 */
class SaltoSvnMKeyDataResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("data")
    var saltoMkeyData: SaltoSvnMkeyData? = null
}

class SaltoSvnDoorResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var saltoSvnDoorList: ArrayList<SaltoSvnDoor>? = null
}

/** Answer to a remote door opening; action as for the mobile key. */
class SaltoSvnDoorOpenResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("action")
    var action: String? = null
}
