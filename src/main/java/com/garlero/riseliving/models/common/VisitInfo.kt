package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

/** One scheduled visit of a guest, with the details of the invite sent for it. */
data class VisitInfo(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("start_date")
    var startDate: String? = null,
    @SerializedName("end_date")
    var endDate: String? = null,
    @SerializedName("is_permanent")
    var isPermanent: Boolean? = null,
    @SerializedName("sms_data")
    var smsData: SmsData? = null,
)

/** What the guest's invite (mail or text) carries. */
data class SmsData(
    @SerializedName("guest_email")
    var guestEmail: String? = null,
    @SerializedName("guest_first_name")
    var guestFirstName: String? = null,
    @SerializedName("profile_link")
    var profileLink: String? = null,
)
