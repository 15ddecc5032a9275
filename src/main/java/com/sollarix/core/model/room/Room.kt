/*
 * Maps a room response into a Room entity, keeping both the response's name and its template's
 * name as defaultName.
 */
package com.sollarix.core.model.room

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.sollarix.core.service.response.RoomResponse

@Entity
data class Room(
    @PrimaryKey val id: Long,
    val unit: Long,
    val defaultName: String,
    val name: String
) {
    /**
     * Room ignores this constructor when reading rows.
     */
    @Ignore
    constructor(roomResponse: RoomResponse) : this(
        roomResponse.id,
        roomResponse.unit,
        roomResponse.roomTemplate.name,
        roomResponse.name
    )
}
