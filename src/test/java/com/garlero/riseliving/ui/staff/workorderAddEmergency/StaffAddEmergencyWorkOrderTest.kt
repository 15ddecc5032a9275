package com.garlero.riseliving.ui.staff.workorderAddEmergency

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorderAddNormal.openWorkOrdersAsManager
import com.garlero.riseliving.ui.staff.workorderAddNormal.pickResidentAtUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The property has emergency work orders; Sam, who manages work orders, opens the Emergency tab of
 * the Work Orders tile, taps "New Emergency Work Order", picks unit 101, Next, picks Alice there and
 * describes the emergency: it is stored at the server as an emergency work order of Alice at unit
 * 101, without a category.
 */
@RunWith(RobolectricTestRunner::class)
class StaffAddEmergencyWorkOrderTest {

    @Test
    fun staffAddsAnEmergencyWorkOrderForAResidentAtAUnit() {
        AppDriver.launch().use { app ->
            synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.enableEmergencyWorkOrders = true }
            openWorkOrdersAsManager(app)
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.workOrders.size }
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Emergency") != null })
            (app.view("tlTabsType") as TabLayout).getTabAt(1)!!.select()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("New Emergency Work Order") != null })
            app.tap("btnAddNewEntry")

            pickResidentAtUnit(app, "101", "Alice Moreno")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("edDescription") != null })
            app.type("edDescription", "Water is pouring from the ceiling.")
            app.tap("ivSend")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.workOrders.size } == before + 1 })
            val added = synchronized(data) { data.workOrders.values.last() }
            assertEquals(WorkOrderRoutes.EMERGENCY_CATEGORY_ID, added.servicesCategoryId)
            assertEquals("user-alice", added.usersId)
            assertEquals("unit-101", added.unitsId)
            assertNull(added.categoryId)
            assertEquals("Water is pouring from the ceiling.", added.description)
        }
    }
}
