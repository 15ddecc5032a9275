package com.garlero.riseliving.ui.resident.visitors

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.Assert.assertTrue

/** From the resident home, the Visitors tile: the guest list. */
fun AppDriver.openVisitors() {
    assertTrue(screenText(), runUntil(10_000) { view("Visitors") != null })
    tapAround("Visitors")
    assertTrue(screenText(), waitFor(VisitorsPagerActivity::class.java))
}

/** From the resident home: the guest list's add, a new guest's details, Next: the guest's schedule. */
fun AppDriver.enterNewGuest(firstName: String, lastName: String, email: String, phone: String) {
    openVisitors()
    tap("ivAdd")
    assertTrue(screenText(), waitFor(ConfirmGuestDetailsActivity::class.java))
    type("etFirstName", firstName)
    type("etLastName", lastName)
    type("etEmailName", email)
    type("etPhoneNumber", phone)
    tap("tvNext")
    assertTrue(screenText(), waitFor(GuestDetailsScheduleActivity::class.java))
}
