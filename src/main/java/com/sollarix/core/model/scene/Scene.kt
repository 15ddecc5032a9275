package com.sollarix.core.model.scene

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.SceneResponse

/**
 * A stored scene of a unit: a named set of device actions the resident runs at once.
 */
@Entity
data class Scene(
    @PrimaryKey
    val id: Long,
    val unit: Long?,
    val name: String,
    val backgroundPhoto: String?
) {
    @Ignore
    constructor(sceneResponse: SceneResponse) : this(
        sceneResponse.id,
        sceneResponse.unit,
        sceneResponse.name,
        sceneResponse.backgroundPhoto
    )
}
