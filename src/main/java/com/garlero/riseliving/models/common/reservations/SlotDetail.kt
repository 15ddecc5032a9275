package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

/**
 * One bookable slot of an amenity on a day (GET api/amenities/{id}/slots): timeFrom and timeTo are
 * its start and last minute (UTC server times); timeInMinutes is the start counted in minutes from
 * the start of the first requested day, so 1440 or more falls on the next day. A date header row
 * (isDateHeader) is no slot: it carries the date of the slots below it in timeTo.
 */
class SlotDetail {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("time_in_minutes")
    var timeInMinutes: Int = 0

    @SerializedName("time_from")
    var timeFrom: String? = null

    @SerializedName("time_to")
    var timeTo: String? = null

    @SerializedName("cost")
    var cost: Double? = null

    /** False when the slot is taken or already past. */
    @SerializedName("is_available")
    var isAvailable: Boolean = false

    /** A slot that cannot be booked (taken or past); a date header counts as one. */
    val isReserved: Boolean?
        get() = !isAvailable

    @Transient
    var isDateHeader: Boolean = false
}
