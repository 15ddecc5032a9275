package com.sollarix.core.model.feature

/**
 * Type names are matched as exact strings and mix spaced and joined forms ("Door State",
 * "FanMode"), so copy a value rather than rebuild it from the constant name.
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
 * Only these categories qualify as routine device-control triggers; blinds and garage_door are not
 * among them. Using constants declared further down is fine because const vals are inlined at
 * compile time.
 */
val FEATURE_ALLOWED_ROUTINE_DEVICE_CONTROL_TRIGGER_CATEGORIES = listOf(
    FEATURE_TYPE_CATEGORY_OUTLET,
    FEATURE_TYPE_CATEGORY_LIGHT,
    FEATURE_TYPE_CATEGORY_LOCK,
    FEATURE_TYPE_CATEGORY_FAN,
    FEATURE_TYPE_CATEGORY_POSITION
)

/**
 * Categories use lowercase snake_case and differ from the type names above, e.g. "door_state"
 * versus "Door State".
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

const val EVENT_TYPE_FAN_MODE = "FanMode"
const val EVENT_TYPE_LEVEL = "Level"
const val EVENT_TYPE_LIST = "List"
const val EVENT_TYPE_ON_OFF = "OnOff"
const val EVENT_TYPE_TEMPERATURE = "Temperature"
const val EVENT_TYPE_THERMOSTAT_MODE = "ThermostatMode"

/**
 * These equal the thermostat "Auto" and "Off" values below, so a bare string cannot show which
 * mode set it came from.
 */
const val FAN_MODE_AUTO = "Auto"
const val FAN_MODE_OFF = "Off"

const val THERMOSTAT_MODE_AUTO = "Auto"
const val THERMOSTAT_MODE_COOL = "Cool"
const val THERMOSTAT_MODE_HEAT = "Heat"
const val THERMOSTAT_MODE_OFF = "Off"
