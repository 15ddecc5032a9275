/*
 * Data-binding adapters that turn reservation fields into TextView content. The binding layer
 * calls each one with the view and its bound value. The adapters build label strings for who
 * booked, the booking id and the amount due, plus a confirmation date and a booking date range.
 * Two more only show or hide a TextView depending on whether a string is present. Date text comes
 * from TimeUtil, which is handed server timestamps in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern.
 * Null input has no single rule: an adapter may print an empty part, leave the view unchanged or
 * hide it.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import timber.log.Timber

@BindingAdapter("userDetail")
fun bindBookedBy(tvBookedBy: TextView, usersId: UsersId?) {
    // A null user still produces the label and a trailing space, with no name after it.
    tvBookedBy.text = Utils.getStringLabelWithColon(tvBookedBy.context, R.string.reservation_booked_by) + " " + (usersId?.userDisplayName ?: "")
}

@BindingAdapter("bookingId")
fun bindBookingId(tvBookingId: TextView, bookingId: String?) {
    tvBookingId.text = tvBookingId.resources.getString(R.string.reservation_id) + " " + (bookingId ?: "")
}

@BindingAdapter("confirmDate")
fun bindConfirmDate(tvConfirmDate: TextView, date: String?) {
    // When date is null, neither the text nor the visibility is touched, so the view keeps
    // whatever state it already had.
    date?.let {
        tvConfirmDate.text = TimeUtil.convertFormatToFormatWithTimezone(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "EEEE, MMM d",
            it,
        )
        tvConfirmDate.visible()
    }
}

@BindingAdapter("bookingsDate")
fun bindBookingsDate(tvDate: TextView, reservationData: ReservationsDetailsResponse.ReservationData?) {
    // The created date is written first as a fallback, and it stays when timefrom or timeto is
    // missing.
    tvDate.text = reservationData?.created?.let { TimeUtil.getDateFromLists(it) }

    try {
        reservationData?.apply {
            if (timefrom == null || timeto == null) {
                // Because apply is inline, this returns from bindBookingsDate itself, leaving the
                // created-date text in place.
                return
            }

            // A same-day booking shows one date. A full-day daywise amenity shows only that date;
            // every other booking adds start and end times, with the end passed through
            // addMinutesToTime12h with 1 before it is formatted.
            tvDate.text = if (TimeUtil.isSameDate(tvDate.context, timefrom!!, timeto!!)) {
                TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timefrom!!) + if (amenity?.bookingType == "daywise" && amenity?.isFulldayBooking == true) "" else ", " + TimeUtil.getTimeFromServerTime(timefrom!!, tvDate.context) + " - " + TimeUtil.getTimeFromServerTime(TimeUtil.addMinutesToTime12h(1, timeto!!), tvDate.context)
            } else {
                // When the booking spans different days, a full-day daywise booking shows only the
                // two dates.
                if (amenity?.bookingType == "daywise" && amenity?.isFulldayBooking == true) {
                    TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timefrom!!) + " - " + TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timeto!!)
                } else {
                    // An hourly booking with more than one timing shows both dates and then one
                    // shared time range. A null list counts as 0 and falls through to the last
                    // branch, where each date carries its own time.
                    if (amenity?.bookingType == "hourly" && (reservationTimingsList?.size ?: 0) > 1) {
                        TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timefrom!!) + " - " +
                                TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timeto!!) + ", " +
                                TimeUtil.getTimeFromServerTime(timefrom!!, tvDate.context) + " - " + TimeUtil.getTimeFromServerTime(TimeUtil.addMinutesToTime12h(1, timeto!!), tvDate.context)
                    } else {
                        TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timefrom!!) + ", " +
                                TimeUtil.getTimeFromServerTime(timefrom!!, tvDate.context) + " - " +
                                TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE MMMM d", timeto!!) + ", " + TimeUtil.getTimeFromServerTime(TimeUtil.addMinutesToTime12h(1, timeto!!), tvDate.context)
                    }
                }
            }
        }
    } catch (e: Exception) {
        // If any formatting call or !! throws, tvDate.text is never assigned, so the created-date
        // fallback stays visible.
        e.printStackTrace()
        Timber.e("ReservationBindingAdapter - bindBookingsDate - errMessage: ${e.message}")
    }
}

@BindingAdapter("amountDue")
fun bindAmountDue(tvAmountDue: TextView, amountDue: Double?) {
    // The $ is always added, so a null amount shows the label followed by a bare $.
    tvAmountDue.text = Utils.getStringLabelWithColon(tvAmountDue.context, R.string.common_amount_due) + " " + ("$" + (amountDue?.let { MathUtil.roundAndShowDouble(it, 2) } ?: ""))
}

@BindingAdapter("textValue")
fun bindTextView(textView: TextView, value: String?) {
    // A null or empty value hides the view and leaves its old text; otherwise the text is set
    // before the view is shown.
    if (value.isNullOrEmpty()) {
        textView.gone()
    } else {
        textView.text = value
        textView.visible()
    }
}

@BindingAdapter("textVisibility")
fun bindTextViewViewVisibility(view: TextView, value: String?) {
    // Only visibility changes here; this adapter never writes the text.
    if (value.isNullOrEmpty()) {
        view.gone()
    } else {
        view.visible()
    }
}
