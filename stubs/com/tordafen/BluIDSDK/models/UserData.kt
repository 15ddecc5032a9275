// Stands in for the BluID SDK (com.tordafen.BluIDSDK, not served by any registry); written from its callers.
package com.tordafen.BluIDSDK.models

import java.io.Serializable

/**
 * The signed-in BluID user.
 */
data class UserData(
    val userId: String?,
    val userName: String?,
    val email: String?,
    val accessToken: String?,
    val refreshToken: String?
) : Serializable
