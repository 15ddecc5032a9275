/*
 * Gson-mapped booking window of a class, holding its start and end date-times as strings. The
 * daily times are typed Any, so their JSON shape is not fixed.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BookingWindow(
    @SerializedName("DailyEndTime")
    val dailyEndTime: Any,
    @SerializedName("DailyStartTime")
    val dailyStartTime: Any,
    @SerializedName("EndDateTime")
    val endDateTime: String,
    @SerializedName("StartDateTime")
    val startDateTime: String
) : Serializable
