/*
 * Holds one beacon report, which Gson writes into a request body under snake_case keys; the region
 * flag is reached only through its two accessor methods.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.SerializedName

/**
 * Reports a beacon the resident's phone came near (inside_region 1) or left (0, with the exit
 * time), for the property's beacon automation.
 */
class AddNearIBeaconRequest {
    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("timezone")
    var timezone: String? = null

    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("major")
    var major: Int? = null

    @SerializedName("minor")
    var minor: Int? = null

    /**
     * Defaults to 1, so a report built without calling set_inside_region says the phone entered
     * the region.
     */
    @SerializedName("inside_region")
    private var insideRegion: Int = 1

    @SerializedName("exit_time")
    var exitTime: String? = null

    fun set_inside_region(insideRegion: Int) {
        this.insideRegion = insideRegion
    }

    fun get_inside_region(): Int = insideRegion

    /**
     * Lists every field except timezone.
     */
    override fun toString(): String =
        "AddNearIBeaconRequest(userId=$userId, propertyId=$propertyId, uuid=$uuid, major=$major, minor=$minor, insideRegion=$insideRegion, exitTime=$exitTime)"
}
