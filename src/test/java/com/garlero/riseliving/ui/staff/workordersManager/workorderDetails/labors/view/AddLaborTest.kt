package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.widget.AutoCompleteTextView
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.openBobsWorkOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens Bob's work order and adds labor to it: saving without a labor rate is refused by the
 * server; with the Electrician rate (65.00 an hour, markup and tax switched off) and 2 h 30 min the
 * server stores 2.5 hours at 162.50 and the work order's detail lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AddLaborTest {

    @Test
    fun staffAddsLaborToAWorkOrder() {
        AppDriver.launch().use { app ->
            val bobs = app.openBobsWorkOrder()
            val data = WorkOrderRoutes.dataOf(app.server.store)

            app.tap("btnAddLabor")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                ((app.view("etLaborRate") as? AutoCompleteTextView)?.adapter?.count ?: 0) > 0
            })
            app.view("btnSave")!!.performClick()
            app.runUntil(2_000)
            assertTrue(synchronized(data) { data.labors[bobs.id].isNullOrEmpty() })

            app.choose("etLaborRate", "Electrician")
            app.choose("actHour", "2")
            app.choose("actMinute", "30")
            app.tap("switchMarkupTaxRate")
            app.tap("switchBasicTax")
            assertTrue(app.screenText(), app.view("Total: $162.50") != null)
            app.tap("btnSave")

            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.labors[bobs.id]?.size } == 1 })
            val labor = synchronized(data) { data.labors[bobs.id]!!.single() }
            assertEquals("worate-electrician", labor.laborRate.id)
            assertEquals(2.5, labor.hours, 0.001)
            assertEquals(162.5, labor.total, 0.001)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Electrician, 2.50 h, $162.50") != null })
        }
    }

    /** Opens the dropdown of the field (id name) and picks the entry showing text, as a user does. */
    private fun AppDriver.choose(field: String, text: String) {
        val view = view(field) as AutoCompleteTextView
        val adapter = view.adapter
        val index = (0 until adapter.count).first { adapter.getItem(it)?.toString() == text }
        view.showDropDown()
        runUntil(100)
        assertTrue("no dropdown for $field", view.isPopupShowing)
        view.listSelection = index
        view.performCompletion()
        runUntil(300)
    }
}
