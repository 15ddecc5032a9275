/*
 * Seeds the materials straight into the server's data before the app opens the work order, so the
 * detail fetches them on its first load. It then works each row's overflow menu through
 * Robolectric's shadow popup. After each action it waits first for the stored data and then for
 * the list, because the two change at different times.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.widget.EditText
import android.widget.PopupMenu
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorder.openBobsWorkOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Bob's work order has two materials. Sam opens its detail, taps the materials and there deletes
 * the outlet cover from its menu (the server keeps the PVC pipe only) and edits the PVC pipe to 4 pieces
 * (stored with its total, 4 x 12.50; the list shows it).
 */
@RunWith(RobolectricTestRunner::class)
class MaterialsTest {

    @Test
    fun staffEditsAndDeletesTheMaterialsOfAWorkOrder() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            synchronized(data) {
                val bobsId = data.workOrders.values.single { it.usersId == "user-bob" }.id
                // The totals are 3 x 12.5 = 37.5 and 2 x 1.5 = 3, which the rows below show as
                // $37.50 and $3.00.
                data.materials[bobsId] = mutableListOf(
                    WorkOrderRoutes.Material(data.newMaterialId(), "PVC pipe", 3.0, 12.5, null, true, "user-sam"),
                    WorkOrderRoutes.Material(data.newMaterialId(), "Outlet cover", 2.0, 1.5, null, true, "user-sam"),
                )
            }
            val bobs = app.openBobsWorkOrder()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvMaterials") != null })
            app.tap("tvMaterials")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Outlet cover, 2 x $1.50, $3.00") != null })

            // Clicks the row's ivMore icon, takes the popup it opened from ShadowPopupMenu, and
            // calls its item listener with the given menu item, as a tap on the shown menu would;
            // the 300 ms then let the app act on it.
            fun pick(row: String, item: Int) {
                app.rowOf(row).findViewById<android.view.View>(R.id.ivMore).performClick()
                val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
                shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
                app.runUntil(300)
            }

            pick("Outlet cover, 2 x $1.50, $3.00", R.id.delete)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.materials[bobs.id]!!.size } == 1 })
            // The one left must be the PVC pipe, which shows the delete hit the row it was picked
            // from.
            assertEquals("PVC pipe", synchronized(data) { data.materials[bobs.id]!!.single().name })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Outlet cover, 2 x $1.50, $3.00") == null })

            pick("PVC pipe, 3 x $12.50, $37.50", R.id.edit)
            // The edit form opens filled with the picked material; waiting for its name shows it
            // has loaded.
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("etMaterialName") as? EditText)?.text?.toString() == "PVC pipe" })
            app.type("etQuantity", "4")
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.materials[bobs.id]!!.single().quantity } == 4.0 })
            // The stored total follows the new quantity: 4 x 12.5 = 50.
            assertEquals(50.0, synchronized(data) { data.materials[bobs.id]!!.single().total }, 0.001)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("PVC pipe, 4 x $12.50, $50.00") != null })
        }
    }
}
