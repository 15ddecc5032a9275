package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/** Properties a new resident may sign up to (api/signup/properties), under "data". */
class PropertiesResponse {
    @SerializedName("data")
    var propertyListData: PropertyListData? = null

    class PropertyListData {
        @SerializedName("result")
        var result: ArrayList<Result>? = null

        @SerializedName("count")
        var count: Int? = null
    }

    /** One property of the sign-up list. */
    class Result {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var name: String? = null

        /** Single sign-on settings of the property; sign-up goes through it when enabled. */
        @SerializedName("auth0")
        var auth0: Auth0? = null

        @SerializedName("signup_approval_required")
        var signupApprovalRequired: Boolean? = null

        @SerializedName("is_signup_disabled")
        var isSignupDisabled: Boolean? = null

        /** The property's own message shown when sign-up is disabled. */
        @SerializedName("signup_integration_custom_message")
        var signUpIntegrationCustomMessage: String? = null
    }

    class Auth0 {
        @SerializedName("enabled")
        var enabled: Boolean? = null
    }
}
