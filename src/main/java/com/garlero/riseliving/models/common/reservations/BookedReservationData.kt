package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A reservation of an amenity that the user has booked.
 */
open class BookedReservationData(
    @PrimaryKey
    @SerializedName("id")
    open var id: String? = null,
) : RealmObject()
