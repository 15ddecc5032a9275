/*
 * Holds the profile fields returned by the SoSecure profile update call.
 */
package com.sollarix.core.service.response

data class SoSecureProfileResponse(
    val name: String,
    val firstName: String,
    val phoneNumber: String
)
