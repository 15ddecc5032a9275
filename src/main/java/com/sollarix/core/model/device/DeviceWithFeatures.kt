/*
 * Pairs a stored device with the feature rows that point to it and picks out single capabilities.
 * Room fills device from the embedded columns, then sets features to every Feature whose device
 * column equals the device id. Each find method names a feature type, an event type and a settable
 * flag, and delegates to findFeatureForTypes.
 */
package com.sollarix.core.model.device

import androidx.room.Embedded
import androidx.room.Relation
import com.sollarix.core.model.feature.Feature

data class DeviceWithFeatures(
        @Embedded
        val device: Device
) {
    /**
     * Because the property is lateinit, reading features on an instance no Room query filled
     * throws UninitializedPropertyAccessException; this includes an instance made with copy.
     */
    @Relation(parentColumn = "id", entityColumn = "device")
    lateinit var features: List<Feature>

    /**
     * Because features sits outside the constructor, the generated equals would ignore it, so both
     * parts are compared here. Against any other type, the identity check from Any returns false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is DeviceWithFeatures) super.equals(other) else device == other.device && features == other.features
    }

    fun findLevelFeature(): Feature? {
        return findFeatureForTypes(listOf("Light"), listOf("Level"))
    }

    fun findFloodFeature(): Feature? {
        return findFeatureForTypes(listOf("Flood"), listOf("List"), false)
    }

    fun findOnlineFeature(): Feature? {
        return findFeatureForTypes(listOf("Online"), listOf("OnOff"), false)
    }

    /**
     * Matches a settable OnOff feature of type Outlet or Light, whichever comes first in features.
     */
    fun findOnOffLightOutletFeature(): Feature? {
        return findFeatureForTypes(listOf("Outlet", "Light"), listOf("OnOff"))
    }

    fun findBrightnessFeature(): Feature? {
        return findFeatureForTypes(listOf("Brightness"), listOf("Level"))
    }

    /**
     * Returns the first feature whose type name is in featureTypes, whose event type name is in
     * eventTypes and whose settable flag equals settable. It gives null when none match or
     * features is empty. The default of true targets controllable features, so read-only ones such
     * as Motion or Battery pass false.
     */
    fun findFeatureForTypes(featureTypes: List<String>, eventTypes: List<String>, settable: Boolean = true): Feature? = features.firstOrNull {
        featureTypes.contains(it.featureTypeName) && eventTypes.contains(it.eventTypeName) && it.featureTypeSettable == settable
    }

    fun findMotionSensorFeature(): Feature? {
        return findFeatureForTypes(listOf("Motion"), listOf("OnOff"), false)
    }

    fun findDoorSensorFeature(): Feature? {
        return findFeatureForTypes(listOf("Door State"), listOf("OnOff"), false)
    }

    fun findBatteryFeature(): Feature? {
        return findFeatureForTypes(listOf("Battery"), listOf("Level"), false)
    }

    fun findRgbColorListFeature(): Feature? {
        return findFeatureForTypes(listOf("Color List"), listOf("List"))
    }

    fun findThermostatModeFeature(): Feature? {
        return findFeatureForTypes(listOf("ThermostatMode"), listOf("ThermostatMode"))
    }

    fun findThermostatSetPointFeature(): Feature? {
        return findFeatureForTypes(listOf("Set Point"), listOf("Temperature"))
    }

    fun findThermostatFanModeFeature(): Feature? {
        return findFeatureForTypes(listOf("FanMode"), listOf("FanMode"))
    }

    fun findThermostatCurrentTemperatureFeature(): Feature? {
        return findFeatureForTypes(listOf("CurrentTemperature"), listOf("Temperature"), false)
    }

    fun findThermostatCoolSetPointFeature(): Feature? {
        return findFeatureForTypes(listOf("CoolSetPoint"), listOf("Temperature"))
    }

    fun findThermostatHeatSetPointFeature(): Feature? {
        return findFeatureForTypes(listOf("HeatSetPoint"), listOf("Temperature"))
    }

    fun findLockFeature(): Feature? {
        return findFeatureForTypes(listOf("Lock"), listOf("OnOff"))
    }

    fun findPositionFeature(): Feature? {
        return findFeatureForTypes(listOf("Position"), listOf("Level"))
    }

    fun findFanFeature(): Feature? {
        return findFeatureForTypes(listOf("Fan"), listOf("Level"))
    }

    /**
     * Hashes the same two parts that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return 31 * device.hashCode() + features.hashCode()
    }
}
