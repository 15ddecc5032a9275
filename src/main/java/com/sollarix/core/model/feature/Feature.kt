/*
 * Defines the string vocabulary for device features and the Room entity that stores them. Feature
 * rows are keyed by id and indexed by device. The secondary constructor takes each field from the
 * FeatureResponse when it is non-null, else from the earlier stored Feature, and device falls back
 * to 0L when both are null. The constants are plain text compared with == against featureTypeName,
 * featureTypeCategory and eventTypeName, and isLight and isOn are two such checks.
 */
package com.sollarix.core.model.feature

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.FeatureResponse

/**
 * Feature type names are matched exactly and case-sensitively against featureTypeName. Spacing
 * varies between entries ("Color List" has a space, "FanMode" has none), so each must be copied as
 * written.
 */
const val FEATURE_TYPE_BATTERY = "Battery"
const val FEATURE_TYPE_COLOR_LIST = "Color List"
const val FEATURE_TYPE_COOL_SET_POINT = "CoolSetPoint"
const val FEATURE_TYPE_CURRENT_TEMPERATURE = "CurrentTemperature"
const val FEATURE_TYPE_DOOR_STATE = "Door State"
const val FEATURE_TYPE_FAN = "Fan"
const val FEATURE_TYPE_FAN_MODE = "FanMode"
const val FEATURE_TYPE_FLOOD = "Flood"
const val FEATURE_TYPE_HEAT_SET_POINT = "HeatSetPoint"
/**
 * isLight checks featureTypeName against this value with ==, so a feature counts as a light only
 * on an exact match, whatever its category.
 */
const val FEATURE_TYPE_LIGHT = "Light"
const val FEATURE_TYPE_LOCK = "Lock"
const val FEATURE_TYPE_MOTION = "Motion"
const val FEATURE_TYPE_ONLINE = "Online"
const val FEATURE_TYPE_OUTLET = "Outlet"
const val FEATURE_TYPE_POSITION = "Position"
const val FEATURE_TYPE_SET_POINT = "Set Point"
const val FEATURE_TYPE_BRIGHTNESS = "Brightness"
const val FEATURE_TYPE_THERMOSTAT_MODE = "ThermostatMode"

/**
 * Category names are lower snake_case and are compared against featureTypeCategory; five of them
 * are reused in the routine-trigger list below.
 */
const val FEATURE_TYPE_CATEGORY_AUTO_RELOCK = "auto_relock"
const val FEATURE_TYPE_CATEGORY_BATTERY = "battery"
const val FEATURE_TYPE_CATEGORY_BLINDS = "blinds"
const val FEATURE_TYPE_CATEGORY_COLOR_HEX = "color_hex"
const val FEATURE_TYPE_CATEGORY_COOL_SET_POINT = "cool_set_point"
const val FEATURE_TYPE_CATEGORY_CURRENT_TEMPERATURE = "current_temperature"
const val FEATURE_TYPE_CATEGORY_DOOR_LOCK_STATE = "door_lock_state"
const val FEATURE_TYPE_CATEGORY_DOOR_STATE = "door_state"
const val FEATURE_TYPE_CATEGORY_ECO_COOL_SET_POINT = "eco_cool_set_point"
const val FEATURE_TYPE_CATEGORY_ECO_HEAT_SET_POINT = "eco_heat_set_point"
const val FEATURE_TYPE_CATEGORY_FAN = "fan"
const val FEATURE_TYPE_CATEGORY_FAN_MODE = "fan_mode"
const val FEATURE_TYPE_CATEGORY_FLOOD = "flood"
const val FEATURE_TYPE_CATEGORY_GARAGE_DOOR = "garage_door"
const val FEATURE_TYPE_CATEGORY_HEAT_SET_POINT = "heat_set_point"
const val FEATURE_TYPE_CATEGORY_HUMIDITY = "humidity"
const val FEATURE_TYPE_CATEGORY_IN_USE = "in_use"
const val FEATURE_TYPE_CATEGORY_LIGHT = "light"
const val FEATURE_TYPE_CATEGORY_LOCK = "lock"
const val FEATURE_TYPE_CATEGORY_LUMINANCE = "luminance"
const val FEATURE_TYPE_CATEGORY_MOISTURE = "moisture"
const val FEATURE_TYPE_CATEGORY_MOTION = "motion"
const val FEATURE_TYPE_CATEGORY_MOTION_RESET = "motion_reset"
const val FEATURE_TYPE_CATEGORY_NOTIFICATION_TYPE = "notification_type"
const val FEATURE_TYPE_CATEGORY_ONLINE = "online"
const val FEATURE_TYPE_CATEGORY_OPERATION_MODE = "operation_mode"
const val FEATURE_TYPE_CATEGORY_OUTLET = "outlet"
const val FEATURE_TYPE_CATEGORY_POSITION = "position"
const val FEATURE_TYPE_CATEGORY_POWER = "power"
const val FEATURE_TYPE_CATEGORY_SECURED = "secured"
const val FEATURE_TYPE_CATEGORY_THERMOSTAT_MODE = "thermostat_mode"
const val FEATURE_TYPE_CATEGORY_UNKNOWN = "unknown"
const val FEATURE_TYPE_CATEGORY_WAKE_UP_INTERVAL = "wake_up_interval"

/**
 * Only these categories qualify as routine device-control triggers; blinds and garage_door are not
 * among them. Declared after the category constants it lists (a top-level initializer may
 * only read constants declared before it).
 */
val FEATURE_ALLOWED_ROUTINE_DEVICE_CONTROL_TRIGGER_CATEGORIES = listOf(
    FEATURE_TYPE_CATEGORY_OUTLET,
    FEATURE_TYPE_CATEGORY_LIGHT,
    FEATURE_TYPE_CATEGORY_LOCK,
    FEATURE_TYPE_CATEGORY_FAN,
    FEATURE_TYPE_CATEGORY_POSITION
)

/**
 * Event type names are compared against eventTypeName. EVENT_TYPE_FAN_MODE and
 * EVENT_TYPE_THERMOSTAT_MODE hold the same text as the matching FEATURE_TYPE constants, so a bare
 * string does not show which field it came from.
 */
const val EVENT_TYPE_FAN_MODE = "FanMode"
const val EVENT_TYPE_LEVEL = "Level"
const val EVENT_TYPE_LIST = "List"
/**
 * isOn needs this event type and a value above zero, and a null value is read as 0. For example,
 * value 1.0 gives on, while 0.0 or null gives off.
 */
const val EVENT_TYPE_ON_OFF = "OnOff"
const val EVENT_TYPE_TEMPERATURE = "Temperature"
const val EVENT_TYPE_THERMOSTAT_MODE = "ThermostatMode"

/**
 * Fan and thermostat modes share the texts "Auto" and "Off", so FAN_MODE_AUTO ==
 * THERMOSTAT_MODE_AUTO is true and the strings alone cannot tell the two sets apart.
 */
const val FAN_MODE_AUTO = "Auto"
const val FAN_MODE_OFF = "Off"

const val THERMOSTAT_MODE_AUTO = "Auto"
const val THERMOSTAT_MODE_COOL = "Cool"
const val THERMOSTAT_MODE_HEAT = "Heat"
const val THERMOSTAT_MODE_OFF = "Off"

/**
 * One controllable or readable value of a device (its level, on/off state, temperature, ...).
 * value is the current reading; values lists the colon-separated choices of list-type features.
 */
@Entity(indices = [Index("device")])
data class Feature(
    @PrimaryKey
    val id: Long,
    val device: Long,
    val name: String?,
    val featureTypeName: String?,
    val featureTypeCategory: String?,
    val eventTypeName: String?,
    val featureTypeSettable: Boolean?,
    val value: Float?,
    val values: String?
) {
    /**
     * Built from the server's answer; fields the answer leaves out keep the previously stored
     * feature's values (an update answer may carry only the id and the new value).
     */
    @Ignore
    constructor(featureResponse: FeatureResponse, previousFeature: Feature? = null) : this(
        featureResponse.id,
        featureResponse.device ?: previousFeature?.device ?: 0L,
        featureResponse.name ?: previousFeature?.name,
        featureResponse.featureTypeName ?: previousFeature?.featureTypeName,
        featureResponse.featureTypeCategory ?: previousFeature?.featureTypeCategory,
        featureResponse.eventTypeName ?: previousFeature?.eventTypeName,
        featureResponse.featureTypeSettable ?: previousFeature?.featureTypeSettable,
        featureResponse.value ?: previousFeature?.value,
        featureResponse.values ?: previousFeature?.values
    )

    /** A light's feature (on/off or level). */
    fun isLight(): Boolean = featureTypeName == FEATURE_TYPE_LIGHT

    /** An on/off feature that is currently on. */
    fun isOn(): Boolean = eventTypeName == EVENT_TYPE_ON_OFF && (value ?: 0f) > 0f
}
