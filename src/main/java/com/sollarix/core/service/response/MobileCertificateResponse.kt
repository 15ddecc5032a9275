/*
 * Immutable pair of cert and key strings, compared by value through the generated equals.
 */
package com.sollarix.core.service.response

data class MobileCertificateResponse(
    val cert: String,
    val key: String
)
