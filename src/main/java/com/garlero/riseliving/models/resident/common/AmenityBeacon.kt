package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A beacon placed at an amenity: a booked amenity's doors that depend on beacons open while the
 * phone is near one of them (uuid, major and minor identify it).
 */
open class AmenityBeacon(
    @SerializedName("id")
    open var beaconId: String? = null,
    @SerializedName("uuid")
    open var beaconUUID: String? = null,
    @SerializedName("name")
    open var beaconName: String? = null,
    @SerializedName("major")
    open var major: String? = null,
    @SerializedName("minor")
    open var minor: String? = null,
) : RealmObject()
