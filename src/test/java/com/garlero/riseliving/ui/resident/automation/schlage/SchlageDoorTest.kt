package com.garlero.riseliving.ui.resident.automation.schlage

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses Schlage. Once she agrees on the home to use her phone as a mobile key, the
 * Schlage card gets her a credential, enrolls the phone and lists the doors she has rights on;
 * opening the lobby door unlocks it at the server, Open on a row of the nearby doors unlocks that door, and
 * Hide doors folds the list away.
 */
@RunWith(RobolectricTestRunner::class)
class SchlageDoorTest {

    @Test
    fun residentUnlocksASchlageDoor() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "schlage")
            app.openMobileKeys()

            assertTrue(app.screenText(), app.runUntil(15_000) { app.view("Lobby Door") != null })
            assertTrue(synchronized(access) { alice.id in access.schlageEnrolled })
            app.rowOf("Lobby Door").findViewById<View>(R.id.tvOpenDoor).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.doorOpenings.isNotEmpty() } })
            val opening = synchronized(access) { access.doorOpenings.single() }
            assertEquals("schlage-lobby", opening.doorId)
            assertEquals(alice.id, opening.accountId)

            // The nearby doors (the readers in range) list Unit 101 Door second: its Open opens it.
            fun nearbyRow(name: String) = (app.view("rvDataNearBy") as RecyclerView?)?.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvDoorName).text == name }
            }
            assertTrue(app.screenText(), app.runUntil(10_000) { nearbyRow("Unit 101 Door") != null })
            nearbyRow("Unit 101 Door")!!.findViewById<View>(R.id.tvOpenDoor).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.doorOpenings.size == 2 } })
            assertEquals("schlage-101", synchronized(access) { access.doorOpenings.last().doorId })

            // Hide doors (the button's "hideDoor" state) folds the list away.
            app.tap("Hide doors")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Show doors") != null && app.view("Lobby Door") == null })
        }
    }
}
