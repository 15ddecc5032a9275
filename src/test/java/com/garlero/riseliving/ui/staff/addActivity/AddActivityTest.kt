package com.garlero.riseliving.ui.staff.addActivity

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.widget.AutoCompleteTextView
import android.widget.NumberPicker
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ActivityRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Sam files an incident (category property damage) from the activity log's Add: the type and
 * category pickers fill the form; without a unit the form refuses it before anything is sent; with
 * unit 101 (the units stored at sign-in) it reaches the server and heads the activity log.
 */
@RunWith(RobolectricTestRunner::class)
class AddActivityTest {

    @Test
    fun incidentForAUnitIsFiledAndListed() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Activities")
            assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
            app.tap("btnAddNewEntry")
            assertTrue(app.screenText(), app.waitFor(ActivityAddActivity::class.java))

            app.tap("llActivityType")
            pick(app, 1) // Incident: the category, location and unit rows appear
            app.type("etEnterTitle", "Broken window in 101")
            app.type("etEnterDescription", "The bedroom window is cracked.")
            app.tap("llCategoryAddActivity")
            pick(app, 0) // Property damage
            val form = app.activity as ActivityAddActivity
            assertEquals(1, form.typeActivity)
            assertEquals(2, form.categoryIndex)

            // No unit yet: refused before anything is sent.
            val data = ActivityRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.activities.keys.toSet() }
            app.view("btnSubmit")!!.performClick()
            app.runUntil(1_000)
            assertEquals(app.activity.getString(R.string.activity_unit_number_error_message), ShadowToast.getTextOfLatestToast())
            assertEquals(before.size, synchronized(data) { data.activities.size })

            app.type("etUnitNumber", "101")
            assertEquals("unit-101", form.unitId)
            app.view("btnSubmit")!!.performClick()
            assertTrue(app.runUntil(10_000) { synchronized(data) { data.activities.size } == before.size + 1 })
            val filed = synchronized(data) { data.activities.values.single { it.id !in before } }
            assertEquals(ActivityRoutes.TYPE_INCIDENT, filed.type)
            assertEquals("Broken window in 101", filed.title)
            assertEquals("unit-101", filed.unitId)
            assertEquals(2, filed.category)

            // The success alert's OK opens the activity log, the new incident on top.
            assertTrue(app.runUntil(5_000) { shownDialog() is AlertDialog })
            (shownDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Broken window in 101") != null })
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AddActivitySicknessTest {

    /** An employee sickness: the staff list offers the property's manager, and the one picked is filed with it. */
    @Test
    fun employeeSicknessIsFiledWithTheStaffMemberPicked() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Activities")
            assertTrue(app.screenText(), app.waitFor(ActivitiesListActivity::class.java))
            app.tap("btnAddNewEntry")
            assertTrue(app.screenText(), app.waitFor(ActivityAddActivity::class.java))
            app.tap("llActivityType")
            pick(app, 1) // Incident
            app.type("etEnterTitle", "Paula is off sick")
            app.type("etEnterDescription", "A fever since this morning.")
            app.tap("llCategoryAddActivity")
            pick(app, 2) // Employee sickness: the staff row appears
            app.type("etUnitNumber", "101")

            val staff = app.view("etStaff") as AutoCompleteTextView
            assertTrue(app.runUntil(10_000) { staff.adapter?.count == 1 })
            app.tap("ivStaff")
            assertTrue(staff.isPopupShowing)
            assertEquals("Paula Reyes", staff.adapter.getItem(0))
            // The first suggestion picked, as the keyboard's completion does.
            staff.onCommitCompletion(CompletionInfo(0, 0, "Paula Reyes"))
            app.runUntil(300)
            assertEquals("Paula Reyes", staff.text.toString())

            val data = ActivityRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.activities.keys.toSet() }
            app.view("btnSubmit")!!.performClick()
            assertTrue(app.runUntil(10_000) { synchronized(data) { data.activities.size } == before.size + 1 })
            val filed = synchronized(data) { data.activities.values.single { it.id !in before } }
            assertEquals(4, filed.category)
            assertEquals("user-paula", filed.staffId)
        }
    }
}

/** Sets the wheel of the picker sheet just opened and taps Set. */
private fun pick(app: AppDriver, value: Int) {
    val sheet = ShadowDialog.getLatestDialog().window!!.decorView
    sheet.findViewById<NumberPicker>(R.id.picker).value = value
    sheet.findViewById<View>(R.id.btnSet).performClick()
    app.runUntil(300)
}

private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
