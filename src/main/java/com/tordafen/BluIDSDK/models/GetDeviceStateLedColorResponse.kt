/*
 * Carries a nullable error and a nullable Device_LED_Color value, and either one may be absent.
 */
package com.tordafen.BluIDSDK.models

data class GetDeviceStateLedColorResponse(
    val error: BluIDSDKError?,
    val ledColor: Device_LED_Color?,
)
