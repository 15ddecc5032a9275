package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/** Sign-up of a new resident: the person, the account's e-mail and password, the chosen unit. */
class AddUserAppRequest {
    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("phone_no")
    var phoneNo: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("units_id")
    var unitsId: String? = null
}
