/*
 * Wraps a single JWT string, with no refresh value beside it.
 */
package com.sollarix.core.service.response

data class AuthRefreshResponse(
    val jwt: String
)
