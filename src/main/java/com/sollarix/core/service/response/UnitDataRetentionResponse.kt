/*
 * Pairs a unit id with its data retention period, under its own id.
 */
package com.sollarix.core.service.response

data class UnitDataRetentionResponse(
    val id: Long,
    val unitId: Long,
    val retentionPeriod: UnitDataRetentionPeriodResponse
)
