package com.garlero.riseliving.ui.staff.taskManager

import android.app.AlertDialog
import android.content.DialogInterface
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** Sam signs in, opens the staff home's Tasks tile and then the task with this title: its detail, once its actions show. */
fun AppDriver.openTask(title: String) {
    signInToStaffHome()
    // The sign-in's home check and the staff home's: the task list reads the features stored.
    assertTrue(screenText(), waitForHomeChecks(2) && runUntil(10_000) { view("Tasks") != null })
    tapRow("Tasks")
    assertTrue(screenText(), runUntil(10_000) { view(title) != null })
    tapRow(title)
    assertTrue(screenText(), runUntil(10_000) { view("btnTaskClose") != null })
}

/** Taps one of the task detail's actions (its button's id name) and says yes to the question it asks. */
fun AppDriver.confirmTaskAction(button: String) {
    tap(button)
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** From the task list, opens the task with this title and completes it with a note, the hours spent and, if asked, a photo taken. */
fun AppDriver.completeTask(title: String, notes: String, hours: String, withPhoto: Boolean = false) {
    tapRow(title)
    assertTrue(screenText(), runUntil(10_000) { view("btnCompleteTask") != null })
    tap("btnCompleteTask")
    assertTrue(screenText(), runUntil(10_000) { view("etNotes") != null })
    type("etNotes", notes)
    type("etHours", hours)
    if (withPhoto) takeCameraPhoto(this, "tvAddPhoto")
    // The form's button (the detail's button of the same id lies hidden below it).
    tap("Complete Task")
}
