package com.sollarix.core.service.response

/**
 * A room of a unit; roomTemplate carries the default name, name the resident's own one.
 */
data class RoomResponse(
    val id: Long,
    val unit: Long,
    val name: String,
    val roomTemplate: RoomTemplateResponse,
    val devices: List<DeviceResponse>?
) {
    data class RoomTemplateResponse(val id: Long?, val name: String)
}
