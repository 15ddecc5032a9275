package com.garlero.riseliving.ui.staff.activitiDetails

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens an incident of the activity log: its text, category, unit and location. */
@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    /** Sam signs in and taps the Activities tile (further down the features list) of the staff home. */
    private fun openActivities(app: AppDriver) {
        app.signInToStaffHome()
        // The sign-in's home check and the staff home's: the list reads the features stored.
        assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
        val features = app.rowOf("Tasks").parent as RecyclerView
        features.scrollToPosition(features.adapter!!.itemCount - 1)
        assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Activities") != null })
        app.tapRow("Activities")
        assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
    }

    @Test
    fun staffOpensAnActivity() {
        AppDriver.launch().use { app ->
            openActivities(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Water leak in unit 101") != null })

            app.tapRow("Water leak in unit 101")
            assertTrue(app.screenText(), app.waitFor(ActivityDetailsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.screenText().contains("Water under the kitchen sink; the valve was closed.")
            })
            val text = app.screenText()
            assertTrue(text, text.contains("Incident"))
            assertTrue(text, text.contains("Property damage"))
            assertTrue(text, text.contains("Unit: 101"))
            assertTrue(text, text.contains("Location: Kitchen"))
        }
    }
}
