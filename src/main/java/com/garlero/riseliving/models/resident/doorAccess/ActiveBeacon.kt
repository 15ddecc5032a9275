/*
 * Realm-stored record of a beacon seen in range, keyed by uuid and identified by its uuid, major
 * and minor. Equality and hashing use only those three values, so exitTime and beaconInRangeTime
 * never affect matching.
 */
package com.garlero.riseliving.models.resident.doorAccess

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ActiveBeacon (
    @PrimaryKey
    open var uuid: String? = null,
    open var major: Int ?= null,
    open var minor: Int? = null,
    open var exitTime: String? = null,
    open var beaconInRangeTime: Long? = null,
): RealmObject() {
    override fun equals(other: Any?): Boolean {
        // An instance with a null uuid, major or minor equals nothing, not even itself.
        if ((other == null) ||
            (other::class.java != this::class.java) ||
            this.uuid == null || this.major == null || this.minor == null ) {
            return false
        }
        val anotherBeaconObj = other as ActiveBeacon
        return this.uuid == anotherBeaconObj.uuid && this.major == anotherBeaconObj.major && this.minor == anotherBeaconObj.minor
    }

    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        // Null parts count as 0; for example uuid null, major 2 and minor 3 give 31 * (31 * 0 + 2)
        // + 3 = 65.
        result = 31 * result + (major ?: 0)
        result = 31 * result + (minor ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActiveBeacon(uuid=$uuid, major=$major, minor=$minor, beaconInRangeTime=$beaconInRangeTime)"
    }
}
