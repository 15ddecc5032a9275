/*
 * Opens the Activities tile as staff, taps the water-leak entry in the activity log, and checks
 * that the details screen shows its description, type, category, unit and location. The test waits
 * for the description first and then checks the rest of the same screen text.
 */
package com.garlero.riseliving.ui.staff.activitiDetails

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens an incident of the activity log: its text, category, unit and location. */
@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    @Test
    fun staffOpensAnActivity() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Activities")
            assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Water leak in unit 101") != null })

            app.tapRow("Water leak in unit 101")
            assertTrue(app.screenText(), app.waitFor(ActivityDetailsActivity::class.java))
            // The description is the last thing to arrive, so its presence gates the remaining
            // checks.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.screenText().contains("Water under the kitchen sink; the valve was closed.")
            })
            // One read of the screen serves all four checks, which each look for a labelled piece
            // such as "Unit: 101".
            val text = app.screenText()
            assertTrue(text, text.contains("Incident"))
            assertTrue(text, text.contains("Property damage"))
            assertTrue(text, text.contains("Unit: 101"))
            assertTrue(text, text.contains("Location: Kitchen"))
        }
    }
}
