/*
 * Carries a nullable error and a nullable mac string, so callers must check both fields.
 */
package com.tordafen.BluIDSDK.models

data class GetDeviceMacResponse(
    val error: BluIDSDKError?,
    val mac: String?,
)
