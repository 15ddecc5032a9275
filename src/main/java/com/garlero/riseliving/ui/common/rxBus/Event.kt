package com.garlero.riseliving.ui.common.rxBus

import org.altbeacon.beacon.Beacon

/**
 * A message on the app's [EventBus]. [event] names what happened; the other fields carry the
 * details some events need (the chat of a chat event, the tab of a community update, the beacons
 * in range). The factory members build the events the app sends.
 */
open class Event(var event: String? = null) {

    var chatId: String? = null
    var chatType: Int? = null
    var tabTitle: String? = null
    var beacons: MutableList<Beacon> = ArrayList()

    val residentContactLoaded: Event
        get() = Event(RESIDENT_CONTACT_LOADED)

    val staffContactLoaded: Event
        get() = Event(STAFF_CONTACT_LOADED)

    val woStaffContactLoaded: Event
        get() = Event(WO_STAFF_CONTACT_LOADED)

    val unitListLoaded: Event
        get() = Event(UNIT_LIST_LOADED)

    val assignmentGroupsLoaded: Event
        get() = Event(ASSIGNMENT_GROUPS_LOADED)

    /** Sent once the user granted the location permission on the mobile key screen. */
    val locationPermissionGrantedEvent: Event
        get() = Event(LOCATION_PERMISSION_GRANTED)

    /** Asks the mobile key screens to check the location permission and services again. */
    fun getLocationPermissionEvent(): Event = Event(LOCATION_PERMISSION)

    /** Sent once the user allowed the use of mobile keys (virtual cards). */
    fun getVirtualCardAccessPermissionSuccessEvent(): Event = Event(MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED)

    /** The beacons now in range. */
    fun getBeaconsEvent(beacons: MutableList<Beacon>): Event = Event(BEACONS).also { it.beacons = beacons }

    /** Asks the chat list to reload one chat. */
    fun updateSingleChatEvent(chatId: String?, chatType: Int?): Event =
        Event(SINGLE_CHAT).also { it.chatId = chatId; it.chatType = chatType }

    /** Tells the chat list that a chat was deleted. */
    fun deleteSingleChatEvent(chatId: String?, chatType: Int?): Event =
        Event(DELETE_SINGLE_CHAT).also { it.chatId = chatId; it.chatType = chatType }

    companion object {
        const val RESIDENT_CONTACT_LOADED = "resident_contact_loaded"
        const val STAFF_CONTACT_LOADED = "staff_contact_loaded"
        const val WO_STAFF_CONTACT_LOADED = "wo_staff_contact_loaded"
        const val UNIT_LIST_LOADED = "EVENT_UNIT_LIST_LOADED"
        const val ASSIGNMENT_GROUPS_LOADED = "assignment_groups_loaded"
        const val LOCATION_PERMISSION = "EVENT_LOCATION_PERMISSION"
        const val LOCATION_PERMISSION_GRANTED = "EVENT_LOCATION_PERMISSION_GRANTED"
        const val MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED = "EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED"
        const val BEACONS = "EVENT_BEACONS"
        const val SINGLE_CHAT = "EVENT_SINGLE_CHAT"
        const val DELETE_SINGLE_CHAT = "EVENT_DELETE_SINGLE_CHAT"
    }
}
