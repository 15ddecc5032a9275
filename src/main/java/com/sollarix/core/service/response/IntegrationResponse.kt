/*
 * Immutable record that pairs a numeric id with a client id string and a client name.
 */
package com.sollarix.core.service.response

data class IntegrationResponse(
    val id: Long,
    val clientId: String,
    val clientName: String
)
