/*
 * Pairs a JWT string with a separate refresh string as one value.
 */
package com.sollarix.core.service.response

data class AuthResponse(
    val jwt: String,
    val refresh: String
)
