/*
 * Wraps a nullable error with a nullable stack version string for a single result.
 */
package com.tordafen.BluIDSDK.models

data class GetStackVersionOfDeviceResponse(
    val error: BluIDSDKError?,
    val version: String?,
)
