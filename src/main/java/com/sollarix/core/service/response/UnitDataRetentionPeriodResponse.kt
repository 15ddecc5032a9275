/*
 * Holds a named data retention period with its length in days.
 */
package com.sollarix.core.service.response

data class UnitDataRetentionPeriodResponse(
    val id: Long,
    val name: String,
    val days: Long
)
