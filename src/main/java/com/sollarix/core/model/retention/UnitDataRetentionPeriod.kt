/*
 * Holds a retention period's name and length in days, built from its service response and stored
 * as columns embedded in a retention row.
 */
package com.sollarix.core.model.retention

import com.sollarix.core.service.response.UnitDataRetentionPeriodResponse

data class UnitDataRetentionPeriod(
    val id: Long,
    val name: String,
    val days: Long
) {
    constructor(
        unitDataRetentionPeriodResponse: UnitDataRetentionPeriodResponse
    ) : this(
        unitDataRetentionPeriodResponse.id,
        unitDataRetentionPeriodResponse.name,
        unitDataRetentionPeriodResponse.days
    )
}
