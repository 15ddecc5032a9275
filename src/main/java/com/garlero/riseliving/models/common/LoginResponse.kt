package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

/** Answer of the sign-in: the user (with its tokens) and the property, under "data". */
class LoginResponse {
    @SerializedName("data")
    var loginData: LoginData? = null

    class LoginData {
        @SerializedName("users_data")
        var userData: UsersData? = null

        @SerializedName("property_data")
        var propertyData: PropertyData? = null
    }
}
