package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

/**
 * The slots of an amenity over some days and whether each can be booked (GET
 * api/amenities/{id}/slots). A failed call is handed on as a response that has only message.
 */
class ListSlotAvailabilityResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    private var messageText: String? = null

    val message: String?
        get() = messageText

    @SerializedName("data")
    var slotsList: ArrayList<SlotDetail>? = null

    fun setMessage(text: String?) {
        messageText = text
    }
}
