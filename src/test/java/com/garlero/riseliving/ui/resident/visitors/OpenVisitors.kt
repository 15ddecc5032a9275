package com.garlero.riseliving.ui.resident.visitors

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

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

/** On the guest's schedule: the visit's pass type sheet, and the pass type of this name. */
fun AppDriver.choosePassType(name: String) {
    tap("tvPassType")
    val sheet = ShadowDialog.getLatestDialog() as AlertDialog
    val position = (0 until sheet.listView.adapter.count).single { sheet.listView.adapter.getItem(it).toString() == name }
    sheet.listView.performItemClick(null, position, position.toLong())
    runUntil(300)
}

/** On the guest's schedule: the date picker of this field, set to this day. */
fun AppDriver.pickDay(field: String, day: Calendar) {
    tap(field)
    runUntil(300)
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    runUntil(300)
}

/** The guest list's add button, with the details of a guest Alice already has: Grace Hopper's details open. */
fun AppDriver.openGraceHoppersDetails() {
    openVisitors()
    tap("ivAdd")
    assertTrue(screenText(), waitFor(ConfirmGuestDetailsActivity::class.java))
    type("etFirstName", "Grace")
    type("etLastName", "Hopper")
    type("etEmailName", "grace.hopper@guest.test")
    tap("tvNext")
    assertTrue(screenText(), waitFor(GuestDetailsActivity::class.java))
    assertTrue(screenText(), runUntil(10_000) { view("Grace Hopper") != null })
    assertFalse(screenText(), view("tvExistingGuestTip") == null)
}

/** Taps the view with this id name in the dialog (or sheet) shown last. */
fun AppDriver.tapInDialog(idName: String) {
    runUntil(300)
    val dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")
    val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
    (dialog.findViewById<View>(id) ?: throw AssertionError("no \"$idName\" in the dialog")).performClick()
    runUntil(300)
}
