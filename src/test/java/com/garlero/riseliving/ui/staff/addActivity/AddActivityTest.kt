package com.garlero.riseliving.ui.staff.addActivity

import android.view.View
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ActivityRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Sam fills in an incident (category property damage) from the activity log's Add: the type and
 * category pickers fill the form, and without a unit the form refuses it before anything is sent.
 */
@RunWith(RobolectricTestRunner::class)
class AddActivityTest {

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

    /** Sets the wheel of the picker sheet just opened and taps Set. */
    private fun pick(app: AppDriver, value: Int) {
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        sheet.findViewById<NumberPicker>(R.id.picker).value = value
        sheet.findViewById<View>(R.id.btnSet).performClick()
        app.runUntil(300)
    }

    @Test
    fun incidentWithoutAUnitIsRefused() {
        AppDriver.launch().use { app ->
            openActivities(app)
            app.tap("btnAddNewEntry")
            assertTrue(app.screenText(), app.waitFor(ActivityAddActivity::class.java))

            app.tap("llActivityType")
            pick(app, 1) // Incident: the category, location and unit rows appear
            app.type("etEnterTitle", "Broken window in 102")
            app.type("etEnterDescription", "The bedroom window is cracked.")
            app.tap("llCategoryAddActivity")
            pick(app, 0) // Property damage
            val form = app.activity as ActivityAddActivity
            assertEquals(1, form.typeActivity)
            assertEquals(2, form.categoryIndex)

            val data = ActivityRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.activities.size }
            app.view("btnSubmit")!!.performClick()
            app.runUntil(1_000)
            assertEquals(app.activity.getString(R.string.activity_unit_number_error_message), ShadowToast.getTextOfLatestToast())
            assertEquals(before, synchronized(data) { data.activities.size })
        }
    }
}
