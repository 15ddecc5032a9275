package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

/**
 * The details of one booking (GET api/reservations/{id}), for the booking details screen of
 * residents and staff.
 */
class ReservationsDetailsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: ReservationData? = null

    /**
     * A booking of an amenity. booked is the booking status: 0 approval pending (a unit admin
     * approves), 1 pending (the property approves), 2 or 10 confirmed, 3 rejected, 4 cancellation
     * pending, 5 canceled, 11 returned. timefrom and timeto are UTC ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
     * timeto is the last minute of the booking. author booked it; notifyIdList are the other
     * users of the unit the booking was made for. message is the text of the booking's calendar
     * event and reminder.
     */
    class ReservationData {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("amenity")
        var amenity: AvailableReservationsItem? = null

        @SerializedName("author")
        var author: UsersId? = null

        @SerializedName("notify_ids")
        var notifyIdList: ArrayList<String>? = null

        @SerializedName("is_booked")
        var booked: Int? = null

        @SerializedName("timefrom")
        var timefrom: String? = null

        @SerializedName("timeto")
        var timeto: String? = null

        /** The amenity's slot the booking takes (slot-based amenities). */
        @SerializedName("slot")
        var slot: String? = null

        @SerializedName("reservation_timings")
        var reservationTimingsList: ArrayList<ReservationTiming>? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("confirm_date")
        var confirmDate: String? = null

        @SerializedName("reservation_note")
        var reservationNote: String? = null

        @SerializedName("reject_reason")
        var rejectReason: String? = null

        @SerializedName("closure_note")
        var closureNote: String? = null

        /** The answers given to the amenity's questions when booking (a signature is one). */
        @SerializedName("custom_booking_questions")
        var customBookingQuestions: ArrayList<CustomQuestion> = arrayListOf()

        @SerializedName("selected_layout")
        var selectedLayout: SelectedLayout? = null

        @SerializedName("total_cost")
        var totalCost: Double? = null

        @SerializedName("created")
        var created: String? = null

        fun isBooked(): Int? = booked
    }

    /** One day's time of a booking that spans several days. */
    class ReservationTiming {
        @SerializedName("timefrom")
        var timefrom: String? = null

        @SerializedName("timeto")
        var timeto: String? = null
    }

    /** The layout of the amenity the booking was made in (one of amenity.layouts). */
    class SelectedLayout {
        @SerializedName("layout_id")
        var layoutId: String? = null
    }
}
