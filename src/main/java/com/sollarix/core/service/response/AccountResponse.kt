/*
 * Immutable account record: email, names and phone may be null, while every flag is a non-null
 * boolean.
 */
package com.sollarix.core.service.response

data class AccountResponse(
    val id: Long,
    val email: String?,
    val hasPassword: Boolean,
    val firstName: String?,
    val lastName: String?,
    val phoneNumber: String?,
    val onboardingComplete: Boolean,
    val soSecureRegistered: Boolean,
    val phoneNumberVerified: Boolean
)
