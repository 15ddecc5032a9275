/*
 * Defines the stored device row and the category allow-lists that decide which devices may appear
 * in routines, scenes, direct controls and on/off toggles. A DeviceResponse becomes a row through
 * the secondary constructor, which resolves its raw category string to a DeviceCategory. Each row
 * references a Room row through its room column.
 */
package com.sollarix.core.model.device

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.room.Room
import com.sollarix.core.service.response.DeviceResponse

/**
 * Triggers include LOCK but no thermostat. The routine and scene action lists below share the same
 * eleven entries, which add both thermostat categories and drop LOCK.
 */
val DEVICE_ALLOWED_ROUTINE_TRIGGER_CATEGORIES = listOf(
    DeviceCategory.OUTLET,
    DeviceCategory.PLUG_IN_OUTLET,
    DeviceCategory.SWITCH,
    DeviceCategory.MOTION_SWITCH,
    DeviceCategory.DIMMER,
    DeviceCategory.MOTION_DIMMER,
    DeviceCategory.LOCK,
    DeviceCategory.RGB,
    DeviceCategory.FAN,
    DeviceCategory.BLINDS
)
val DEVICE_ALLOWED_ROUTINE_ACTION_CATEGORIES = listOf(
    DeviceCategory.OUTLET,
    DeviceCategory.PLUG_IN_OUTLET,
    DeviceCategory.SWITCH,
    DeviceCategory.MOTION_SWITCH,
    DeviceCategory.DIMMER,
    DeviceCategory.MOTION_DIMMER,
    DeviceCategory.THERMOSTAT,
    DeviceCategory.ENERGEX_THERMOSTAT,
    DeviceCategory.RGB,
    DeviceCategory.FAN,
    DeviceCategory.BLINDS
)

val DEVICE_ALLOWED_SCENE_ACTION_CATEGORIES = listOf(
    DeviceCategory.OUTLET,
    DeviceCategory.PLUG_IN_OUTLET,
    DeviceCategory.SWITCH,
    DeviceCategory.MOTION_SWITCH,
    DeviceCategory.DIMMER,
    DeviceCategory.MOTION_DIMMER,
    DeviceCategory.THERMOSTAT,
    DeviceCategory.ENERGEX_THERMOSTAT,
    DeviceCategory.RGB,
    DeviceCategory.FAN,
    DeviceCategory.BLINDS
)

/**
 * Direct control covers every action category plus LOCK, THIRD_PARTY_LOCK, SALTO_LOCK,
 * ALEXA_FOR_RESIDENTIAL and AMADEO. MOTION_SENSOR, LEAK_SENSOR, DOOR and UNKNOWN appear in none of
 * these lists.
 */
val DEVICE_ALLOWED_CONTROL_CATEGORIES = listOf(
    DeviceCategory.OUTLET,
    DeviceCategory.PLUG_IN_OUTLET,
    DeviceCategory.SWITCH,
    DeviceCategory.MOTION_SWITCH,
    DeviceCategory.DIMMER,
    DeviceCategory.MOTION_DIMMER,
    DeviceCategory.THERMOSTAT,
    DeviceCategory.ENERGEX_THERMOSTAT,
    DeviceCategory.LOCK,
    DeviceCategory.THIRD_PARTY_LOCK,
    DeviceCategory.RGB,
    DeviceCategory.FAN,
    DeviceCategory.SALTO_LOCK,
    DeviceCategory.ALEXA_FOR_RESIDENTIAL,
    DeviceCategory.AMADEO,
    DeviceCategory.BLINDS
)

/**
 * Only the four plain on/off categories are toggleable, so dimmers and motion dimmers are left
 * out.
 */
val DEVICE_TOGGLEABLE_CATEGORIES = listOf(
    DeviceCategory.OUTLET,
    DeviceCategory.PLUG_IN_OUTLET,
    DeviceCategory.SWITCH,
    DeviceCategory.MOTION_SWITCH
)

const val DEVICE_TRIGGER_TAG_ENTRYWAY_DOOR: String = "Entryway Door"
const val DEVICE_TRIGGER_TAG_ENTRYWAY_SWITCH: String = "Entryway Switch"

/**
 * Deleting or re-keying a Room cascades to its devices, and the room index spares those cascades a
 * full table scan. Under SQLite rules a null room satisfies the foreign key.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Room::class,
            parentColumns = ["id"],
            childColumns = ["room"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index("room")]
)
data class Device(
    @PrimaryKey
    val id: Long,
    val room: Long?,
    val name: String?,
    val active: Boolean,
    val icon: String?,
    val category: DeviceCategory?,
    val movable: Boolean,
    val triggerTags: List<String>,
    val thirdPartyUrl: String?
) {
    /**
     * Room ignores this constructor and builds rows through the primary one. Here the category
     * always comes out non-null, even though the column allows null.
     */
    @Ignore
    constructor(deviceResponse: DeviceResponse): this(
        deviceResponse.id,
        deviceResponse.room,
        deviceResponse.name,
        deviceResponse.active,
        deviceResponse.icon,
        deviceResponse.category.getDeviceCategory(),
        deviceResponse.movable,
        deviceResponse.triggerTags,
        deviceResponse.thirdPartyUrl
    )

    companion object {
        // Takes the first entry whose string equals the receiver exactly. When nothing matches,
        // first throws and the result is UNKNOWN; this covers null and differently cased input
        // such as "Outlet".
        private fun String?.getDeviceCategory(): DeviceCategory {
            try {
                return DeviceCategory.values().first { it.deviceCategoryString == this }
            } catch (e: Exception) {
                // no matching category, fall back to UNKNOWN
            }
            return DeviceCategory.UNKNOWN
        }
    }
}
