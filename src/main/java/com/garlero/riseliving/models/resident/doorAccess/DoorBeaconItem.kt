/*
 * Holds a door as parsed by Gson from server JSON: its beacons, relay timing, access restriction
 * and whether it opens without a beacon. Beacons and DoorRestriction are inner classes, so each
 * keeps a reference to its enclosing door. Beacon comparison writes back to that door's
 * isCorrespondingBeaconEnabled flag. The isCorrespondingBeaconEnabled, isDoorEnabled and isHeader
 * flags have no JSON mapping and are set by code.
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.LocaleHelper

import io.realm.annotations.PrimaryKey

import java.util.ArrayList

open class DoorBeaconItem {
    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String = ""

    @Expose
    @SerializedName("beacons")
    var beacons: ArrayList<Beacons>? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    /**
     * The defaults of 1 and 5 stay in the object until deserialization assigns these fields.
     */
    @Expose
    @SerializedName("relay_delay")
    var relayDelay: Int = 1

    @Expose
    @SerializedName("relay_pulse")
    var relayPulse: Int = 5

    @Expose
    @SerializedName("restriction")
    var restriction: DoorRestriction? = null

    @Expose
    @SerializedName("door_open_without_beacon")
    var doorOpenWithoutBeacon: Boolean = false

    var isCorrespondingBeaconEnabled: Boolean = false

    var isDoorEnabled: Boolean = true

    var isHeader: Boolean = false

    inner class DoorRestriction(
        @Expose
        @SerializedName("enable")
        var enable: Boolean? = null,

        @Expose
        @SerializedName("start_time")
        var startTime: String? = null,

        @Expose
        @SerializedName("end_time")
        var endTime: String? = null,

        @Expose
        @SerializedName("days")
        var days: ArrayList<String>? = null,

        @Expose
        @SerializedName("restrict_staff")
        var restrictStaff: Boolean? = null
    ) {
        override fun toString(): String {
            // When enable is not true, the timing fields are left out, giving for example
            // "DoorRestriction(enable=null)".
            return "DoorRestriction(enable=$enable" + if (enable == true) ", startTime=$startTime, endTime=$endTime, days=$days, restrictStaff=$restrictStaff)" else ")"
        }
    }

    inner class Beacons(
        @Expose
        @SerializedName("major")
        var major: String? = null,

        @Expose
        @SerializedName("minor")
        var minor: String? = null,

        @Expose
        @SerializedName("uuid")
        var uuid: String? = null,

        @Expose
        @SerializedName("name")
        var name: String? = null,

        @Expose
        @SerializedName("_id")
        var id: String? = null
    ) {
        // A match also marks the enclosing door as having its beacon enabled.
        override fun equals(other: Any?): Boolean {
            // Both sides are lowercased with the app locale, so the ids compare
            // case-insensitively. A non-matching beacon with all three fields set leaves the
            // door's flag unchanged. A null or different-typed other, or a null field on this
            // side, resets the flag to false.
            if (other != null && other::class.java == Beacons::class.java && this.uuid != null && this.major != null && this.minor != null) {
                val uuid = (other as Beacons).uuid?.lowercase(LocaleHelper.appLocale)
                val major = other.major?.lowercase(LocaleHelper.appLocale)
                val minor = other.minor?.lowercase(LocaleHelper.appLocale)
                if (this.uuid?.lowercase(LocaleHelper.appLocale).equals(uuid) && this.major?.lowercase(LocaleHelper.appLocale).equals(major) && this.minor?.lowercase(LocaleHelper.appLocale).equals(minor)) {
                    this@DoorBeaconItem.isCorrespondingBeaconEnabled = true
                    return true
                }
                return false
            }
            this@DoorBeaconItem.isCorrespondingBeaconEnabled = false
            return false
        }

        // Only uuid and major contribute to the hash.
        override fun hashCode(): Int {
            // A null uuid or major hashes as 0, so a beacon with both null hashes to 21. Beacons
            // that differ only in minor share a hash.
            var result = (this.uuid?.lowercase(LocaleHelper.appLocale).hashCode() + 21)
            result = (result + this.major?.lowercase(LocaleHelper.appLocale).hashCode())
            return result
        }

        override fun toString(): String {
            return "Beacons(uuid=$uuid, name=$name, major=$major, minor=$minor)"
        }
    }

    override fun toString(): String {
        // Leaves out the door id, type and relay settings.
        return "DoorBeaconItem(beacons=$beacons, name=$name, restriction=$restriction, doorOpenWithoutBeacon=$doorOpenWithoutBeacon, isCorrespondingBeaconEnabled=$isCorrespondingBeaconEnabled, isDoorEnabled=$isDoorEnabled)"
    }
}
