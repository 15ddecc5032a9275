package com.garlero.riseliving.ui.staff.activitiesList

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam searches the activity log by title: only the leak is left. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesSearchTest {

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
    fun staffSearchesTheActivityLogByTitle() {
        AppDriver.launch().use { app ->
            openActivities(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pool chemicals delivered") != null })

            app.tap("ivSearch")
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            sheet.findViewById<EditText>(R.id.etTitle).setText("leak")
            sheet.findViewById<View>(R.id.tvDone).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.view("Water leak in unit 101") != null && !app.screenText().contains("Pool chemicals delivered")
            })
            assertFalse(app.screenText(), app.screenText().contains("Lobby walkthrough"))
        }
    }
}
