package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A notification item of the staff lists (stored), such as a reservation waiting for staff; for a
 * reservation, booked is its booking status, which staff actions on the reservation update.
 */
open class NotificationsStaffItem(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("is_booked")
    open var booked: Int? = null,
) : RealmObject() {

    fun isBooked(): Int? = booked

    fun setBooked(status: Int) {
        booked = status
    }
}
