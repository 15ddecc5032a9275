package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * A data structure that defines the color that an LED on a device should be illuminated.
 *
 * @property red Determines how red the color appears.
 * @property green Determines how green the color appears.
 * @property blue Determines how blue the color appears.
 */
data class Device_LED_Color(
    val red: Byte,
    val green: Byte,
    val blue: Byte
): Serializable
{
    // Bytes are sign-extended, so 0xFF adds -1. For example, red 1, green 2, blue 3 gives (31 + 2)
    // * 31 + 3 = 1026.
    override fun hashCode(): Int {
        var result = red.toInt()
        result = 31 * result + green.toInt()
        result = 31 * result + blue.toInt()
        return result
    }
}
