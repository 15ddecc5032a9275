package com.garlero.riseliving.ui.staff.contactList.fragments

import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper

/** The residents page of the staff contact list; rows show the unit, and the unit can be searched. */
class ResidentContactsFragment : ContactsListFragment() {

    override val userType: String = RequestHelper.USER_TYPE_RESIDENT

    override val loadedEvent: String = Event.RESIDENT_CONTACT_LOADED
}
