/*
 * Stores routine triggers as a Room table where each row points at a parent Routine through the
 * routine column. Deleting that routine, or changing its id, cascades to its triggers. The
 * secondary constructor copies a TriggerResponse into a row field by field.
 */
package com.sollarix.core.model.trigger

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.sollarix.core.model.routine.Routine
import com.sollarix.core.service.response.TriggerResponse

/**
 * The routine foreign key column is indexed so that cascades and lookups by routine avoid scanning
 * the whole table.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Routine::class,
            parentColumns = ["id"],
            childColumns = ["routine"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        ),
    ],
    indices = [
        Index("routine"),
    ],
)
data class RoutineTrigger(
    @PrimaryKey val id: Long,
    val device: Long,
    val room: Long,
    val routine: Long,
    val feature: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String,
) {
    @Ignore
    constructor(triggerResponse: TriggerResponse) : this(
        id = triggerResponse.id,
        device = triggerResponse.device,
        room = triggerResponse.room,
        routine = triggerResponse.routine,
        feature = triggerResponse.feature,
        featureTypeCategory = triggerResponse.featureTypeCategory,
        value = triggerResponse.value,
        condition = triggerResponse.condition,
        operator = triggerResponse.operator,
    )
}
