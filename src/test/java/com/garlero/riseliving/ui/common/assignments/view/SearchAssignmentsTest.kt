/*
 * Opens the staff Assignments list and types service number 1002 into the search dialog, which is
 * found as the latest dialog. It then waits for the list to narrow to the matching assignment.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam searches the assignments by service number: only that one stays in the list. */
@RunWith(RobolectricTestRunner::class)
class SearchAssignmentsTest {

    @Test
    fun staffSearchesAssignmentsByServiceNumber() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })

            app.tap("ivSearch")
            // The search field is polled for, since the dialog may be built after the tap returns.
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.etServiceId) != null })
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.etServiceId).setText("1002")
            dialog.findViewById<android.view.View>(R.id.btnSearch).performClick()

            // The wait ends when the parcel's message is gone, which shows that the search result
            // has replaced the full list.
            assertTrue(app.screenText(), app.runUntil(10_000) { !app.screenText().contains("Your parcel is at the front desk.") })
            assertTrue(app.screenText(), app.screenText().contains("A spare key is ready for pickup."))
            // Package pickup is the removed assignment's category, so it must be absent too.
            assertFalse(app.screenText(), app.screenText().contains("Package pickup"))
        }
    }
}
