/*
 * Immutable hub record that links a serial number to a unit id, with an online flag.
 */
package com.sollarix.core.service.response

data class HubResponse(
    val id: Long,
    val serialNumber: String,
    val unit: Long,
    val online: Boolean
)
