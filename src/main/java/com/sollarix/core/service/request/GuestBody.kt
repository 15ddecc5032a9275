/*
 * Holds guest details in public fields, and only phone may be omitted.
 */
package com.sollarix.core.service.request

data class GuestBody(
    val hostResidencyId: Long,
    val firstName: String,
    val lastName: String,
    val phone: String? = null,
    val email: String,
)
