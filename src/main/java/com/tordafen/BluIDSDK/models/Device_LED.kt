package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * A data structure that defines how long and what color an LED should be illuminated on a device.
 *
 * @property color A ``Device_LED_Color`` instance that determines the color of the affected LED.
 * @property onTimeInSeconds The number of seconds that the LED should be lit.
 */
data class Device_LED (
    var color: Device_LED_Color,
    var onTimeInSeconds: Int
) : Serializable
{
    // Combines the same two fields that equals compares, so equal LEDs hash alike: 31 * color hash
    // + onTimeInSeconds.
    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + onTimeInSeconds
        return result
    }
}
