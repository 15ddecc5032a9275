package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/**
 * Answer of the add-guest call. code 200: the guest was added (guestId, guestData). code 400:
 * the guest is on the watchlist (isWatched, message) or already on the list (scheduleId of the
 * existing guest, guestData).
 */
data class AddSingleGuestResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("guest_id")
    var guestId: String? = null,
    @SerializedName("guest_data")
    var guestData: Guest? = null,
    @SerializedName("schedule_id")
    var scheduleId: String? = null,
    @SerializedName("is_watched")
    var isWatched: Boolean? = null,
)
