package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A door of an amenity that a resident with a booking may open while the booking runs, with the
 * relay timings its controller uses (seconds; the same defaults as a door of the door list).
 */
open class AmenityDoorController(
    @SerializedName("id")
    open var doorId: String = "",
    @SerializedName("name")
    open var doorName: String? = null,
    @SerializedName("relay_delay")
    open var relayDelay: Int = 1,
    @SerializedName("relay_pulse")
    open var relayPulse: Int = 5,
) : RealmObject()
