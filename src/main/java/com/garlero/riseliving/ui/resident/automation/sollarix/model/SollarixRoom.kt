package com.garlero.riseliving.ui.resident.automation.sollarix.model

class SollarixRoom {
    var roomId: String? = null
    var roomName: String? = null
    var isRoomHeader: Boolean = false
    /**
     * Defaults to true even while sollarixSmartDevice is null, so set both fields together.
     */
    var sollarixSmartDeviceExist: Boolean = true
    var sollarixSmartDevice: SollarixSmartDevice? = null

    override fun toString(): String {
        return "SollarixRoom(roomId=$roomId, roomName=$roomName, isRoomHeader=$isRoomHeader, " +
                "sollarixSmartDeviceExist=$sollarixSmartDeviceExist, sollarixSmartDevice=$sollarixSmartDevice)"
    }
}
