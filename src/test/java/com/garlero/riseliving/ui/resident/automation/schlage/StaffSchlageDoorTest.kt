package com.garlero.riseliving.ui.resident.automation.schlage

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam's property uses Schlage. His Door Access tile opens the staff's Schlage doors: the phone gets a
 * credential and is enrolled, the common doors and the units' doors are on their own tabs, the
 * search narrows them by name, and opening the lobby door unlocks it at the server.
 */
@RunWith(RobolectricTestRunner::class)
class StaffSchlageDoorTest {

    @Test
    fun staffUnlocksASchlageCommonDoor() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val sam = app.server.store.findByEmail("sam.staff@rise.test")!!
            access.enableIntegration("prop-1", "schlage")
            app.openStaffTile("Door Access")
            assertTrue(app.screenText(), app.waitFor(StaffMkaListActivity::class.java))

            assertTrue(app.screenText(), app.runUntil(15_000) { app.view("Lobby Door") != null && app.view("Pool Gate") != null })
            assertTrue(synchronized(access) { sam.id in access.schlageEnrolled })
            app.tap("Units")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Unit 101 Door") != null })
            val screen = app.activity as StaffMkaListActivity
            assertEquals(listOf("Lobby Door", "Pool Gate"), screen.commonDoorListFragment.deviceItemListOnline.mapNotNull { it.name })
            assertEquals(listOf("Unit 101 Door"), screen.unitsDoorListFragment.deviceItemListOnline.mapNotNull { it.name })
            app.tap("Common doors")

            // The search narrows the doors by name; cleared, they are all back.
            val search = (app.view("toolbar") as Toolbar).menu.findItem(R.id.action_search)
            search.expandActionView()
            (search.actionView as SearchView).setQuery("pool", false)
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Lobby Door") == null && app.view("Pool Gate") != null })
            (search.actionView as SearchView).setQuery("", false)
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Lobby Door") != null })

            app.rowOf("Lobby Door").findViewById<View>(R.id.tvOpenDoor).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.doorOpenings.isNotEmpty() } })
            val opening = synchronized(access) { access.doorOpenings.single() }
            assertEquals("schlage-lobby", opening.doorId)
            assertEquals(sam.id, opening.accountId)
        }
    }
}
