package com.garlero.riseliving.models.resident.common

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.garlero.riseliving.ui.util.MathUtil
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * An amenity that can be reserved; amenityCategoryId is null or empty for one without a category.
 * type "category" marks a category row of the amenity list (its id is the category id).
 * bookingType is "hourly", "daywise" or "slotwise"; a calendar amenity is booked for a time on the
 * calendar, other amenities (isCalendar false) are items booked for a start time and an estimated
 * end. Bookings wait for the property's approval (approvalRequired) or a unit admin's
 * (unitAdminApprovalRequired); a payable amenity costs price per booked slot.
 */
open class AvailableReservationsItem(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("amenity_category_id")
    open var amenityCategoryId: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("description")
    open var description: String? = null,
    @SerializedName("type")
    open var type: String? = null,
    @SerializedName("amenity_type")
    open var amenityType: Int? = null,
    @SerializedName("booking_type")
    open var bookingType: String? = null,
    @SerializedName("is_fullday_booking")
    open var isFulldayBooking: Boolean? = null,
    // Final, so that its getter can take another JVM name than isCalendar(), the function below.
    @get:JvmName("getIsCalendar")
    @SerializedName("is_calendar")
    var isCalendar: Boolean? = null,
    @SerializedName("approval_required")
    open var approvalRequired: Boolean? = null,
    @SerializedName("unit_admin_approval_required")
    open var unitAdminApprovalRequired: Boolean? = null,
    @SerializedName("auto_approval_with_payment")
    open var autoApprovalWithPayment: Boolean? = null,
    @SerializedName("is_payable")
    open var isPayable: Boolean? = null,
    @SerializedName("price")
    open var price: Double? = null,
    @SerializedName("amenity_count")
    open var amentiyCount: Int? = null,
    @SerializedName("beacons")
    open var beaconsList: RealmList<AmenityBeacon>? = null,
    @SerializedName("door_controllers")
    open var doorControllerList: RealmList<AmenityDoorController>? = null,
    @SerializedName("layouts")
    open var layouts: RealmList<LayoutResponse>? = null,
) : RealmObject() {

    /** A row of the search results (shown with the search row layout). */
    @Ignore
    var searchItem: Boolean = false

    /** The questions a booking of this amenity asks (only in the amenity's details; not stored). */
    @Ignore
    @SerializedName("custom_booking_questions")
    var customBookingQuestions: ArrayList<CustomQuestion>? = null

    /** What a booking of this amenity can add, each with its price (only in the amenity's details; not stored). */
    @Ignore
    @SerializedName("addon_amenities")
    var addonAmenities: ArrayList<AddonAmenitiesSelectable>? = null

    /** False when only residents of the roles residentRolesId may book the amenity again. */
    @SerializedName("access_all_resident_type")
    var accessAllResidentType: Boolean? = null

    @SerializedName("resident_roles_id")
    var residentRolesId: RealmList<String>? = null

    /** The loader row at the end of a list that loads more. */
    @Ignore
    var showLoading: Boolean = false

    val isSearchItem: Boolean
        get() = searchItem

    fun isCalendar(): Boolean = isCalendar == true

    fun isApprovalRequired(): Boolean = approvalRequired == true

    fun isUnitAdminApprovalRequired(): Boolean = unitAdminApprovalRequired == true

    fun isAmenityPayable(): Boolean = isPayable == true && (price ?: 0.0) > 0.0

    /** The cost of one slot, rounded to cents ("25.00"; "0.00" for a free amenity). */
    fun getAmenityDefaultSlotCost(context: Context?): String =
        MathUtil.roundAndShowDouble(if (isAmenityPayable()) price else 0.0, 2)
}
