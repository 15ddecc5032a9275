/*
 * Wraps a nullable error with a nullable firmware version string for a single result.
 */
package com.tordafen.BluIDSDK.models

data class GetFirmwareVersionOfDeviceResponse(
    val error: BluIDSDKError?,
    val firmwareVersion: String?,
)
