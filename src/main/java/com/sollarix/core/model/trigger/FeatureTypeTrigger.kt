/*
 * Stores one routine's feature-type trigger as a Room table row that is linked to its parent
 * Routine by a foreign key, and can build that row directly from a FeatureTypeTriggerResponse.
 */
package com.sollarix.core.model.trigger

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.sollarix.core.model.routine.Routine
import com.sollarix.core.service.response.FeatureTypeTriggerResponse

/**
 * The routine column must hold an existing Routine id, and changing or deleting that id updates or
 * deletes this row too. The index on routine lets those cascades and lookups by routine avoid
 * scanning the whole table.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Routine::class,
            parentColumns = ["id"],
            childColumns = ["routine"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["routine"])]
)
data class FeatureTypeTrigger(
    @PrimaryKey
    val id: Long,
    val routine: Long,
    val featureTypeCategory: String,
    val value: Float,
    val condition: Boolean,
    val operator: String
) {

    @Ignore
    constructor(featureTypeTriggerResponse: FeatureTypeTriggerResponse) : this(
        id = featureTypeTriggerResponse.id,
        routine = featureTypeTriggerResponse.routine,
        featureTypeCategory = featureTypeTriggerResponse.featureTypeCategory,
        value = featureTypeTriggerResponse.value,
        condition = featureTypeTriggerResponse.condition,
        operator = featureTypeTriggerResponse.operator
    )
}
