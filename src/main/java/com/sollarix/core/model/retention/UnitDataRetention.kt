/*
 * Maps a unit's data retention response into a Room entity whose retention period is flattened
 * into prefixed columns of the same table.
 */
package com.sollarix.core.model.retention

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.sollarix.core.service.response.UnitDataRetentionResponse

@Entity
data class UnitDataRetention(
    @PrimaryKey val id: Long,
    val unitId: Long,
    @Embedded(prefix = "retentionPeriod_") val retentionPeriod: UnitDataRetentionPeriod
) {
    /**
     * Room ignores this constructor and builds rows through the primary one.
     */
    @Ignore
    constructor(
        unitDataRetentionResponse: UnitDataRetentionResponse
    ) : this(
        unitDataRetentionResponse.id,
        unitDataRetentionResponse.unitId,
        UnitDataRetentionPeriod(unitDataRetentionResponse.retentionPeriod)
    )
}
