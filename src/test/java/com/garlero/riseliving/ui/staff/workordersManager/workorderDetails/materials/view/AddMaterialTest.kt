/*
 * Drives the app under Robolectric through AppDriver and checks each step in two places: on
 * screen, by polling for a view with runUntil, and on the server, in the work order's materials
 * held in the data behind the app's server store. Every read of that data happens inside
 * synchronized(data).
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorder.openBobsWorkOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens Bob's work order and adds a material to it: saving without a name is refused by the
 * server; 3 PVC pipes at 12.50 (total 37.50) are stored on the work order and its detail lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AddMaterialTest {

    @Test
    fun staffAddsAMaterialToAWorkOrder() {
        AppDriver.launch().use { app ->
            val bobs = app.openBobsWorkOrder()
            val data = WorkOrderRoutes.dataOf(app.server.store)
            // Passing screenText as the message makes a timed-out wait print what was on screen.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnAddMaterial") != null })

            app.tap("btnAddMaterial")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etMaterialName") != null })
            app.type("etQuantity", "3")
            app.type("etUnitCost", "12.50")
            // 3 x 12.50 = 37.50, shown on the form before any save.
            assertTrue(app.screenText(), app.view("Total: $37.50") != null)
            app.view("btnSave")!!.performClick()
            // There is no condition to wait for here: the app gets 2 s to send the nameless save,
            // and the check below expects no material stored, whether the list is missing or
            // empty.
            app.runUntil(2_000)
            assertTrue(synchronized(data) { data.materials[bobs.id].isNullOrEmpty() })

            app.type("etMaterialName", "PVC pipe")
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.materials[bobs.id]?.size } == 1 })
            val material = synchronized(data) { data.materials[bobs.id]!!.single() }
            assertEquals("PVC pipe", material.name)
            assertEquals(3.0, material.quantity, 0.001)
            // 37.5 = 3 x 12.5, the same total the form showed.
            assertEquals(37.5, material.total, 0.001)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("PVC pipe, 3 x $12.50, $37.50") != null })
        }
    }
}
