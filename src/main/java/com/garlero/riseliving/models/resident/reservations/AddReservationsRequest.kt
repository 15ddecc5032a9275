package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

/**
 * A new booking of an amenity (POST api/reservations, sent as the JSON "data" part of a multipart
 * body): the amenity, the time (UTC; timeto is the last minute), the slot, the unit booked for (and
 * the resident, when staff book for one), the answers to the amenity's questions (a file or
 * signature answer carries the picked file's path; the file goes as its own part), the chosen
 * layout and add-ons, and the total shown to the user.
 */
class AddReservationsRequest {
    @SerializedName("amenity_id")
    var amenityId: String? = null

    @SerializedName("timefrom")
    var timefrom: String? = null

    @SerializedName("timeto")
    var timeto: String? = null

    @SerializedName("slot")
    var slot: String? = null

    @SerializedName("unit_id")
    var unitId: String? = null

    @SerializedName("resident_id")
    var residentId: String? = null

    @SerializedName("custom_booking_questions")
    var customBookingQuestions: ArrayList<CustomQuestion>? = null

    @SerializedName("selected_layout_id")
    var selectedLayoutId: String? = null

    @SerializedName("addon_amenities")
    var addonAmenities: ArrayList<AddonAmenity>? = null

    @SerializedName("total_price")
    var totalPrice: Double? = null

    /** An add-on booked with the amenity and how many. */
    class AddonAmenity(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("quantity")
        var quantity: Int = 0,
    )
}
