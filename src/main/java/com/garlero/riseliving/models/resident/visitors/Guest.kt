package com.garlero.riseliving.models.resident.visitors

import com.garlero.riseliving.models.common.VisitInfo
import com.google.gson.annotations.SerializedName

/**
 * A guest (pre-authorized visitor) of a resident as the guest list shows it: who the guest is,
 * the unit and host they come to, and the visits scheduled for them.
 */
data class Guest(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("firstname")
    var firstname: String? = null,
    @SerializedName("lastname")
    var lastname: String? = null,
    @SerializedName("user_display_name")
    var userDisplayName: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("phone_no")
    var phoneNo: String? = null,
    @SerializedName("unit_number")
    var unitNumber: String? = null,
    @SerializedName("created")
    var created: String? = null,
    @SerializedName("invited_by")
    var invitedBy: String? = null,
    @SerializedName("profile_img")
    var profileImg: String? = null,
    @SerializedName("symbol_name")
    var symbolName: String? = null,
    @SerializedName("visits")
    var visits: List<VisitInfo>? = null,
    @SerializedName("property_visitor_pass_message")
    var propertyVisitorPassMessage: String? = null,
    @SerializedName("unit_visitor_pass_message")
    var unitVisitorPassMessage: String? = null,
    /** Why the server refuses the guest, on the bulk calls' refused guests. */
    @SerializedName("message")
    var message: String? = null,
)

/** Answer of the guest list: the resident's guests. */
data class GuestListResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("results")
    var results: List<Guest>? = null,
    @SerializedName("total_count")
    var totalCount: Int? = null,
)

/** Answer of one guest's details (and of a change to them): the guest as the server now has it. */
data class GuestResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("results")
    var results: Guest? = null,
)
