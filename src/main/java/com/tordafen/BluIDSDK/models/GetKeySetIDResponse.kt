/*
 * Wraps a nullable error with a nullable id string for a single result.
 */
package com.tordafen.BluIDSDK.models

data class GetKeySetIDResponse(
    val error: BluIDSDKError?,
    val id: String?,
)
