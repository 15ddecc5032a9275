package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

/**
 * Which days of a period an amenity still has free time (GET api/amenities/{id}/dates), for the
 * booking calendar; loadedMonthYearString tags the month the app asked for. A failed call is
 * handed on as a response that has only message.
 */
class AmenityDateAvailabilityResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    private var messageText: String? = null

    val message: String?
        get() = messageText

    @SerializedName("data")
    var dateAvailabilityList: ArrayList<DateAvailability>? = null

    @Transient
    var loadedMonthYearString: String? = null

    fun setMessage(text: String?) {
        messageText = text
    }

    /** One day ("yyyy-MM-dd") and whether any of its slots is free. */
    class DateAvailability {
        @SerializedName("date")
        var date: String? = null

        @SerializedName("is_available")
        var isAvailable: Boolean = false
    }
}
