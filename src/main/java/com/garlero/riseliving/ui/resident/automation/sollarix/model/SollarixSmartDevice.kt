/*
 * Holds one device's display state plus the Sollarix DeviceWithFeatures behind it, and turns them
 * into status strings and drawable ids. getDeviceCurrentStatus branches on the category string and
 * activeState, then hands dimmers and blinds to the level readers and thermostats to
 * getThermostatSetTemperature. Those helpers re-read sollarixDeviceFeature on every call, so their
 * results follow whatever object is assigned there. With it null, levels read as 0 and the
 * thermostat mode falls back to "Auto".
 */
package com.garlero.riseliving.ui.resident.automation.sollarix.model

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import com.garlero.riseliving.R

class SollarixSmartDevice {
    var roomId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    /**
     * Compared against DeviceCategory enum toString() values, so it must hold that exact text for
     * any category branch below to match.
     */
    var category: String? = null
    var isDeviceTypeLight: Boolean = false
    var activeState: Boolean = false
    var deviceStateChangeInProgress: Boolean = false
    var sollarixDeviceFeature: DeviceWithFeatures? = null
    /**
     * Both colors start as light gray until set.
     */
    @ColorInt
    var activeStatusBgColor: Int = Color.LTGRAY
    @ColorInt
    var activeStatusIconColor: Int = Color.LTGRAY

    /**
     * Branch order matters: each category's active case comes before its inactive case, and the
     * light check comes last. An inactive dimmer therefore falls through to the else branch and
     * shows the off text. An inactive BLINDS device shows the closed text.
     */
    fun getDeviceCurrentStatus(context: Context): String {
        return when {
            category == DeviceCategory.THERMOSTAT.toString() && activeState -> {
                getThermostatSetTemperature()
            }
            category == DeviceCategory.THERMOSTAT.toString() -> {
                context.getString(R.string.common_off)
            }
            category == DeviceCategory.LOCK.toString() && activeState -> {
                context.getString(R.string.unlocked)
            }
            category == DeviceCategory.LOCK.toString() -> {
                context.getString(R.string.locked)
            }
            category == DeviceCategory.DIMMER.toString() && activeState -> {
                val dimmerLevel = getDimmerLevel()
                getDimmerDisplayStatus(context, dimmerLevel)
            }
            category == DeviceCategory.BLINDS.toString() && activeState -> {
                val blindsLevel = getBlindsLevel()
                getBlindsDisplayStatus(context, blindsLevel)
            }
            category == DeviceCategory.BLINDS.toString() -> {
                context.getString(R.string.common_closed)
            }
            isDeviceTypeLight && activeState -> {
                context.getString(R.string.common_on)
            }
            else -> {
                context.getString(R.string.common_off)
            }
        }

    }

    fun getDimmerDisplayStatus(context: Context, level: Int): String {
        // Only the two ends get words; for example 45 yields "45%".
        return when (level) {
            0 -> context.getString(R.string.common_off)
            100 -> context.getString(R.string.common_on)
            else -> "$level%"
        }

    }

    fun getDimmerLevel(): Int {
        // Takes the first feature with isLight() and scales its fractional value to a percent,
        // truncating: 0.456 becomes 45. Because plain let is used rather than ?.let, a missing
        // feature or value becomes 0.
        return sollarixDeviceFeature?.features?.find {
            it.isLight()
        }?.value.let {
            ((it ?: 0f) * 100).toInt()
        }
    }

    fun getBlindsDisplayStatus(context: Context, level: Int): String {
        return when (level) {
            // The blinds ends are the reverse of the dimmer ends: 0 shows the open text and 100
            // shows the closed text.
            0 -> context.getString(R.string.common_open)
            100 -> context.getString(R.string.common_closed)
            else -> "$level%"
        }

    }

    fun getBlindsLevel(): Int {
        // Matches the feature by its type name "Position" and uses the same scaling as
        // getDimmerLevel.
        return sollarixDeviceFeature?.features?.find {
            it.featureTypeName == "Position"
        }?.value.let {
            ((it ?: 0f) * 100).toInt()
        }
    }

    fun getThermostatCurrentTemperature(): String {
        // The value is truncated, not rounded: 21.7 becomes "21°".
        val temperature = sollarixDeviceFeature?.findThermostatCurrentTemperatureFeature()?.value?.toInt()
        return "$temperature°"
    }



    fun getThermostatModeList(): ArrayList<String> {
        val thermostatModeFeature = sollarixDeviceFeature?.findThermostatModeFeature()
        return ArrayList<String>().also {
            // Splits the colon-separated values string, so "Off:Heat:Cool" gives three entries.
            // With no feature or no values, the list is empty.
            thermostatModeFeature?.values?.split(":")?.let { thermostatModeValues ->
                it.addAll(thermostatModeValues)
            }
        }
    }

    fun getThermostatFanModeList(): ArrayList<String> {
        val thermostatFanModeFeature = sollarixDeviceFeature?.findThermostatFanModeFeature()
        return ArrayList<String>().also {
            thermostatFanModeFeature?.values?.split(":")?.let { thermostatFanModeValues ->
                it.addAll(thermostatFanModeValues)
            }
        }
    }

    fun getThermostatCurrentMode(): String {
        val thermostatModeFeature = sollarixDeviceFeature?.findThermostatModeFeature()
        val thermostatModeValues = thermostatModeFeature?.values?.split(":") ?: emptyList()
        // The feature's numeric value is an index into the split list. A value of 2.0 with
        // "Off:Heat:Cool" gives "Cool". A missing or out-of-range index gives "Auto".
        val featureCurrentValue = thermostatModeFeature?.value?.toInt()
        val index = featureCurrentValue ?: -1
        val currentMode = when (index >= 0 && index < thermostatModeValues.size) {
            true -> thermostatModeValues[index]
            else -> "Auto"
        }
        return currentMode
    }

    fun getThermostatCurrentFanMode(): String? {
        val thermostatFanModeFeature = sollarixDeviceFeature?.findThermostatFanModeFeature()
        val thermostatFanModeValues = thermostatFanModeFeature?.values?.split(":") ?: emptyList()
        val featureCurrentValue = thermostatFanModeFeature?.value?.toInt()
        val index = featureCurrentValue ?: -1
        // Same indexing as getThermostatCurrentMode, but it returns null instead of a default when
        // the index is out of range.
        val currentFanMode = when (index >= 0 && index < thermostatFanModeValues.size) {
            true -> thermostatFanModeValues[index]
            else -> null
        }
        return currentFanMode
    }

    fun getThermostatSetTemperature(): String {
        val coolSetPoint = sollarixDeviceFeature?.findThermostatCoolSetPointFeature()?.value?.toInt()
        val heatSetPoint = sollarixDeviceFeature?.findThermostatHeatSetPointFeature()?.value?.toInt()
        // "Cool" is checked before "Heat", both ignoring case, so a mode containing both words
        // shows the cool setpoint. Only an exact "Auto" shows the range; for example, heat 68 and
        // cool 74 give "68° - 74°". Any other mode shows the current temperature.
        val setTemperatureDisplay = when {
            getThermostatCurrentMode().contains("Cool", true) -> "$coolSetPoint°"
            getThermostatCurrentMode().contains("Heat", true) -> "$heatSetPoint°"
            getThermostatCurrentMode() == "Auto" -> "$heatSetPoint° - $coolSetPoint°"
            else -> getThermostatCurrentTemperature()
        }
        return setTemperatureDisplay
    }

    fun getSmartDeviceActiveStateIcon(): Int {
        return when (category) {
            DeviceCategory.THERMOSTAT.toString() -> {
                // Any thermostat mode without "Cool", including "Auto", gets the warm icon.
                when (getThermostatCurrentMode().contains("Cool", true)) {
                    true -> R.drawable.ic_smart_device_thermometer_state_cool
                    else -> R.drawable.ic_smart_device_thermometer_state_warm
                }
            }
            DeviceCategory.LOCK.toString() -> R.drawable.ic_smart_device_door_state_unlocked
            DeviceCategory.BLINDS.toString() -> R.drawable.ic_smart_device_blinds_state_on
            else -> R.drawable.ic_smart_device_light_state_on
        }
    }

    fun getSmartDeviceBaseIcon(): Int {
        return when (category) {
            DeviceCategory.THERMOSTAT.toString() -> {
                R.drawable.ic_smart_device_thermometer_state_off
            }
            DeviceCategory.LOCK.toString() -> R.drawable.ic_smart_device_door_state_locked
            DeviceCategory.BLINDS.toString() -> R.drawable.ic_smart_device_blinds_state_off
            else -> R.drawable.ic_smart_device_light_state_off
        }
    }

    override fun toString(): String {
        return "SollarixSmartDevice(roomId=$roomId, deviceId=$deviceId, deviceName=$deviceName, " +
                "category=$category, isDeviceTypeLight=$isDeviceTypeLight, activeState=$activeState, " +
                "deviceStateChangeInProgress=$deviceStateChangeInProgress, " +
                "sollarixDeviceFeature=$sollarixDeviceFeature, activeStatusBgColor=$activeStatusBgColor, " +
                "activeStatusIconColor=$activeStatusIconColor)"
    }
}
