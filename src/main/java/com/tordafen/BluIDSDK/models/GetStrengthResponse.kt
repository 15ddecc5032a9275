/*
 * Wraps a nullable error with a nullable Int, so a value of 0 stays distinct from a missing value.
 */
package com.tordafen.BluIDSDK.models

data class GetStrengthResponse(
    val error: BluIDSDKError?,
    val data: Int?,
)
