package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/**
 * A guest entered on the bulk list (BulkGuestsActivity), sent as one of the guests to check and add;
 * also who the guest is in the add-guest call (AddGuestRequest).
 */
open class AddBulkGuestData {
    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("phone_no")
    var phoneNo: String? = null
}

/** Body of the bulk calls: the guests to check or to add. */
class BulkGuestRequest(
    @SerializedName("guests")
    var guests: List<AddBulkGuestData>,
)

/** Answer of the bulk calls: the guests the server takes (added, for the add call) and those it refuses, each with its message. */
data class BulkGuestResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("valid_guests")
    var validGuests: List<Guest>? = null,
    @SerializedName("invalid_guests")
    var invalidGuests: List<Guest>? = null,
)
