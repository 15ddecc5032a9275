package com.garlero.riseliving.ui.staff.activitiesList

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens the Activities tile of the staff home: the activity log of his property from the server. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesListTest {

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
    fun staffOpensTheActivityLog() {
        AppDriver.launch().use { app ->
            openActivities(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pool chemicals delivered") != null })
            assertTrue(app.screenText(), app.screenText().contains("Water leak in unit 101"))
            // All three of the property's activities: the count the server gives.
            assertTrue(app.screenText(), app.screenText().contains(": 3"))
        }
    }
}
