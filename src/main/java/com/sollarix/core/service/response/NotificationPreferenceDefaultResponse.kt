/*
 * Immutable default for one notify type, with separate boolean email and push flags.
 */
package com.sollarix.core.service.response

data class NotificationPreferenceDefaultResponse(
    val id: Long,
    val notifyType: String,
    val email: Boolean,
    val push: Boolean
)
