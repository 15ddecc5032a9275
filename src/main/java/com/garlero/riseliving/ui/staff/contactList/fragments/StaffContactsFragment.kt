package com.garlero.riseliving.ui.staff.contactList.fragments

import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper

/** The staff page of the staff contact list. */
class StaffContactsFragment : ContactsListFragment() {

    override val userType: String = RequestHelper.USER_TYPE_STAFF

    override val loadedEvent: String = Event.STAFF_CONTACT_LOADED
}
