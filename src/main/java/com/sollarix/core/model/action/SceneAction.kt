package com.sollarix.core.model.action

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.ActionResponse

/**
 * One action of a scene: set feature (of device) to value when the scene runs.
 */
@Entity
data class SceneAction(
    @PrimaryKey
    val id: Long,
    val scene: Long?,
    val device: Long?,
    val room: Long?,
    val feature: Long?,
    val value: Float,
    val active: Boolean
) {
    @Ignore
    constructor(actionResponse: ActionResponse) : this(
        actionResponse.id,
        actionResponse.scene,
        actionResponse.device,
        actionResponse.room,
        actionResponse.feature,
        actionResponse.value,
        actionResponse.active
    )
}
