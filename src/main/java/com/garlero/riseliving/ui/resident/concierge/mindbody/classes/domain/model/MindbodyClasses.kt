/*
 * Holds one scheduled class as Gson parses it, with each property tied to a snake_case JSON key by
 * @SerializedName, so the Kotlin names can differ from the names in the JSON. Capacity, booked
 * count and enrollment sit side by side, so callers can compare maxCapacity with totalBooked.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import com.google.gson.annotations.SerializedName

/**
 * totalBooked and isEnrolled are var, so they can be changed on this instance after parsing
 * without a copy.
 */
data class MindbodyClasses(
    @SerializedName("id")
    val id: Int,
    @SerializedName("class_schedule_id")
    val classScheduleId: String,
    @SerializedName("start_date")
    val startDateTime: String,
    @SerializedName("end_date")
    val endDateTime: String,
    @SerializedName("max_capacity")
    val maxCapacity: Int,
    @SerializedName("total_booked")
    var totalBooked: Int,
    @SerializedName("is_enrolled")
    var isEnrolled: Boolean,
    @SerializedName("location_name")
    val locationName: String,
    @SerializedName("staff_name")
    val staffName: String,
    @SerializedName("class_teacher")
    val isClassTeacher: Boolean,
    @SerializedName("booking_status")
    val bookingStatus: String,
    @SerializedName("class_name")
    val className: String,
    @SerializedName("class_description")
    val classDescription: String,
    @SerializedName("class_image_url")
    val classImageUrl: String,
    @SerializedName("class_description_id")
    val classDescriptionId: Int,
    @SerializedName("is_payment_required")
    val isPaymentRequired: Boolean,
)
