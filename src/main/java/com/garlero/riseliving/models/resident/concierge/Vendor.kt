package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A concierge vendor of a category on the concierge home; its page (VendorServiceForBookingActivity) shows its contact details. */
open class Vendor : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("contact_info")
    @Expose
    var contactInfo: String? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null
}
