/*
 * Maps each device category to the exact lowercase string a DeviceResponse carries. Device looks
 * the string up here and turns anything unmatched into UNKNOWN.
 */
package com.sollarix.core.model.device

enum class DeviceCategory(internal val deviceCategoryString: String) {
    OUTLET("outlet"),
    PLUG_IN_OUTLET("plug_in_outlet"),
    SWITCH("switch"),
    MOTION_SWITCH("motion_switch"),
    DIMMER("dimmer"),
    MOTION_DIMMER("motion_dimmer"),
    THERMOSTAT("thermostat"),
    ENERGEX_THERMOSTAT("energex"),
    LOCK("lock"),
    THIRD_PARTY_LOCK("3rd_party_lock"),
    BLINDS("blinds"),
    MOTION_SENSOR("motion_sensor"),
    LEAK_SENSOR("leak_sensor"),
    RGB("rgb"),
    DOOR("door"),
    FAN("fan"),
    SALTO_LOCK("salto_svn"),
    AMADEO("amadeo"),
    ALEXA_FOR_RESIDENTIAL("alexa_for_residential"),
    UNKNOWN("unknown")
}
