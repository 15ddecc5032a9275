package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.staff.UnitModel
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * A reservation of an amenity that the user has booked (a row of the resident's booking list,
 * stored for offline display). booked is the booking status (see ReservationsDetailsResponse);
 * a calendar amenity's booking runs from timefrom to timeto, an item's (non-calendar amenity) from
 * itemStartTime to itemEstimatedTime. The list also holds rows that are no booking: the
 * upcoming/past section headers, the empty-section message and the load-more loader.
 */
open class BookedReservationData(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("amenity")
    open var amenity: AvailableReservationsItem? = null,
    @SerializedName("amenity_type")
    open var amenityType: Int? = null,
    @SerializedName("is_booked")
    open var booked: Int? = null,
    @SerializedName("timefrom")
    open var timefrom: String? = null,
    @SerializedName("timeto")
    open var timeto: String? = null,
    @SerializedName("item_start_time")
    open var itemStartTime: String? = null,
    @SerializedName("item_estimated_time")
    open var itemEstimatedTime: String? = null,
) : RealmObject() {

    /** The booking's unit (its number shows on the staff list); not kept in the store. */
    @Ignore
    @SerializedName("unit")
    var unit: UnitModel? = null

    // The row flags below are final so that their getters can take other JVM names than the
    // isX() functions the adapter calls.

    @Ignore
    @get:JvmName("getIsUpcoming")
    var isUpcoming: Boolean = false

    @Ignore
    @get:JvmName("getIsHidden")
    var isHidden: Boolean = false

    /** Whether "reserve again" shows (the resident's role may book the amenity). */
    @Ignore
    var reserveAgainVisible: Boolean = true

    @Ignore
    @get:JvmName("getIsHeader")
    var isHeader: Boolean = false

    @Ignore
    var headerName: String? = null

    /** "upcoming" or "past". */
    @Ignore
    var headerType: String? = null

    @Ignore
    var isExpanded: Boolean = false

    @Ignore
    @get:JvmName("getIsNoReservation")
    var isNoReservation: Boolean = false

    @Ignore
    @get:JvmName("emptyMessageValue")
    var emptyMessage: String? = null

    @Ignore
    @get:JvmName("showLoadingValue")
    var showLoading: Boolean = false

    fun isBooked(): Int? = booked

    fun setBooked(status: Int) {
        booked = status
    }

    fun isUpcoming(): Boolean = isUpcoming

    fun isHidden(): Boolean = isHidden

    fun isReserveAgainVisible(): Boolean = reserveAgainVisible

    fun getEmptyMessage(): String? = emptyMessage

    fun getShowLoading(): Boolean = showLoading

    fun isHeader(): Boolean = isHeader

    fun isNoReservation(): Boolean = isNoReservation
}
