/*
 * Holds a nullable error and a nullable key string; the constructor does not require either one.
 */
package com.tordafen.BluIDSDK.models

data class GetDeviceKeyResponse(
    val error: BluIDSDKError?,
    val data: String?,
)
