/*
 * Opens the activity log as staff, filters it by title through the search sheet, and checks that
 * only the leak remains. The sheet is a dialog, so its fields are reached through the latest
 * dialog's decor view, not through the activity's views.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.view.View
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

/** Sam searches the activity log by title: only the leak is left. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesSearchTest {

    @Test
    fun staffSearchesTheActivityLogByTitle() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Activities")
            assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pool chemicals delivered") != null })

            app.tap("ivSearch")
            // The search sheet is the most recent dialog; the !! throws if it has no window.
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            sheet.findViewById<EditText>(R.id.etTitle).setText("leak")
            // tvDone applies the title filter typed into etTitle.
            sheet.findViewById<View>(R.id.tvDone).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.view("Water leak in unit 101") != null && !app.screenText().contains("Pool chemicals delivered")
            })
            // The third activity, the lobby walkthrough, must be filtered out as well.
            assertFalse(app.screenText(), app.screenText().contains("Lobby walkthrough"))
        }
    }
}
