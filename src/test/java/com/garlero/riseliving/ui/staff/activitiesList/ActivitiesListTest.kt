package com.garlero.riseliving.ui.staff.activitiesList

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens the Activities tile of the staff home: the activity log of his property from the server. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesListTest {

    @Test
    fun staffOpensTheActivityLog() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Activities")
            assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pool chemicals delivered") != null })
            assertTrue(app.screenText(), app.screenText().contains("Water leak in unit 101"))
            // All three of the property's activities: the count the server gives.
            assertTrue(app.screenText(), app.screenText().contains(": 3"))
        }
    }
}
