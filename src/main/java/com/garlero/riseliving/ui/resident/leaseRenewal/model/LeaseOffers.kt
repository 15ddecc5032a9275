/*
 * Gson fills an offer from the server's JSON by its @SerializedName keys, and as a RealmObject it
 * can also be stored, keyed by id. The offer rows, the details screen and the accepted-offer
 * summary bind it, and leaseDates joins the two dates into one range for display.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A renewal offer for the resident's lease: its term, monthly rent and dates (yyyy-MM-dd). */
open class LeaseOffers : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    var id: String? = null

    /** Months. */
    @SerializedName("lease_term")
    var leaseTerm: Int = 0

    /**
     * Kept as the server's text; nothing here reads it as a number.
     */
    @SerializedName("rent")
    var rent: String? = null

    @SerializedName("lease_start_date")
    var leaseStartDate: String? = null

    @SerializedName("lease_end_date")
    var leaseEndDate: String? = null

    /** "Mar 1, 2027 - Feb 29, 2028". */
    val leaseDates: String
        get() = "${TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", leaseStartDate)} - " +
            TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM d, yyyy", leaseEndDate)
}
