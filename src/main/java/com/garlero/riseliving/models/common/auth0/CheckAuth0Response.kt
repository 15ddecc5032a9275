package com.garlero.riseliving.models.common.auth0

import com.google.gson.annotations.SerializedName

/**
 * Whether an e-mail signs in through Auth0, with the Auth0 client settings when it does.
 */
class CheckAuth0Response {
    @SerializedName("data")
    var auth0Data: Auth0Data? = null

    class Auth0Data {
        @SerializedName("is_auth")
        var isAuth0Enabled: Boolean = false

        @SerializedName("is_approval_required")
        var isApprovalRequired: Boolean = false

        @SerializedName("config_data")
        var configData: ConfigData? = null
    }

    class ConfigData {
        @SerializedName("client_id")
        var clientId: String? = null

        @SerializedName("audience")
        var audience: String? = null

        @SerializedName("domain")
        var domain: String? = null
    }
}
