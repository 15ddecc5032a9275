package com.tordafen.BluIDSDK.models

/**
 * The response object for editing a mobile device.
 *
 * @property error A [BluIDSDKError] instance, whose value will be null if the command was sent successfully.
 */
data class EditMobileDeviceResponse (
    val error: BluIDSDKError?
)
