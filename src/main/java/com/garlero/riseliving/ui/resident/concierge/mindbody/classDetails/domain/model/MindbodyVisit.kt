/*
 * Holds one Mindbody visit record as Gson reads it from JSON, with each property bound by its
 * SerializedName key rather than its Kotlin name, so renaming a property is safe but changing a
 * key string breaks the mapping.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take whatever JSON value arrives: through Gson a number becomes a Double,
 * an object a map, and null stays null. Gson can also leave the non-null String and Int properties
 * null or zero when a key is absent.
 */
data class MindbodyVisit(
    @SerializedName("Action") val action: String,
    @SerializedName("AppointmentGenderPreference") val appointmentGenderPreference: String,
    @SerializedName("AppointmentId") val appointmentId: Int,
    @SerializedName("AppointmentStatus") val appointmentStatus: String,
    @SerializedName("ClassId") val classId: Int,
    @SerializedName("ClientId") val clientId: String,
    @SerializedName("CrossRegionalBookingPerformed") val crossRegionalBookingPerformed: Boolean,
    @SerializedName("EndDateTime") val endDateTime: String,
    @SerializedName("Id") val id: Int,
    @SerializedName("LastModifiedDateTime") val lastModifiedDateTime: String,
    @SerializedName("LateCancelled") val lateCancelled: Boolean,
    @SerializedName("LocationId") val locationId: Int,
    @SerializedName("MakeUp") val makeUp: Boolean,
    @SerializedName("Name") val name: String,
    @SerializedName("ProductId") val productId: Any,
    @SerializedName("ServiceId") val serviceId: Any,
    @SerializedName("ServiceName") val serviceName: Any,
    @SerializedName("SignedIn") val signedIn: Boolean,
    @SerializedName("SiteId") val siteId: Any,
    @SerializedName("StaffId") val staffId: Int,
    @SerializedName("StartDateTime") val startDateTime: String,
    @SerializedName("WaitlistEntryId") val waitlistEntryId: Any,
    @SerializedName("WebSignup") val webSignup: Boolean
)
