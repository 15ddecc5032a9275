/*
 * Bundles a nullable error with nullable UserData; the generated equals, hashCode and copy cover
 * both fields.
 */
package com.tordafen.BluIDSDK.models

data class LoginResponse(
    val error: BluIDSDKError?,
    val userData: UserData?,
)
