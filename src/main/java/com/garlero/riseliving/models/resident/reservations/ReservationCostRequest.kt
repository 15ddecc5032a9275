package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName

/** Asks the total of a booking before it is made (POST api/reservations/cost). */
class ReservationCostRequest(
    @SerializedName("amenity_id")
    var amenityId: String? = null,
    @SerializedName("timefrom")
    var timefrom: String? = null,
    @SerializedName("timeto")
    var timeto: String? = null,
    @SerializedName("addon_amenities")
    var addonAmenities: ArrayList<AddReservationsRequest.AddonAmenity>? = null,
)
