/*
 * Pairs a Room with its devices, which Room's relation query loads from Device rows whose room
 * column equals this room's id.
 */
package com.sollarix.core.model.room

import androidx.room.Embedded
import androidx.room.Relation

import com.sollarix.core.model.device.Device
import com.sollarix.core.model.device.DeviceWithFeatures

data class RoomWithDevices(
    @Embedded val room: Room
) {
    @Relation(
        entity = Device::class,
        parentColumn = "id",
        entityColumn = "room"
    )
    /**
     * Room sets this after construction, and reading it before then throws, including from equals
     * and hashCode.
     */
    lateinit var devices: List<DeviceWithFeatures>

    // Equality also covers the related devices, which are not a constructor property.
    override fun equals(other: Any?): Boolean {
        return if (other is RoomWithDevices) {
            room == other.room && devices == other.devices
        } else {
            // Falls back to identity, which is false for any other type.
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return devices.hashCode() + room.hashCode() * 31
    }
}
