/*
 * Room row linking an access option to a VirtualKey. Because of the foreign key cascade, these
 * rows are deleted or rekeyed along with their parent key.
 */
package com.sollarix.core.model.accessoption

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

import com.sollarix.core.model.virtualkey.VirtualKey
import com.sollarix.core.service.response.AccessOptionResponse

@Entity(
    indices = [Index(value = ["virtualKeyId"])],
    foreignKeys = [
        ForeignKey(
            entity = VirtualKey::class,
            parentColumns = ["id"],
            childColumns = ["virtualKeyId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE)
    ]
)
data class VirtualKeyAccessOption(
    val accessOptionId: Long,
    val virtualKeyId: Long,
    val name: String,
    val description: String,
    val buildingId: Long,
) {

    /**
     * Room generates this id on insert while it is 0, so the same accessOptionId may appear in
     * several rows.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * The response's id is stored as accessOptionId, so that id is left for Room to generate.
     */
    @Ignore
    constructor(virtualKeyId: Long, accessOptionResponse: AccessOptionResponse) : this(
        accessOptionResponse.id,
        virtualKeyId,
        accessOptionResponse.name,
        accessOptionResponse.description,
        accessOptionResponse.buildingId
    )
}
