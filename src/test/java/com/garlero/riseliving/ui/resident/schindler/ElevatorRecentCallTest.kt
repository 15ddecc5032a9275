/*
 * Puts one earlier call for Alice into the elevator server's store, opens the elevator screen and
 * taps that recent row twice: the negative answer must leave the store unchanged and the positive
 * one must append a copy of the call. Every read and write of the call list holds the lock on the
 * route data object.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.content.DialogInterface
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ElevatorRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * Alice's recent call (Lobby to floor 4) is offered on the elevator screen; it is called again only
 * once she confirms it.
 */
@RunWith(RobolectricTestRunner::class)
class ElevatorRecentCallTest {

    @Test
    fun residentCallsHerRecentElevatorAgainOnlyOnceSheConfirms() {
        AppDriver.launch().use { app ->
            val data = ElevatorRoutes.dataOf(app.server.store)
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            // The call is seeded before the screen opens, because the recent row "Floor 4" is
            // expected straight after openElevator.
            synchronized(data) { data.calls += ElevatorRoutes.Call("call-0", alice.id, "term-lobby", "fl-l", "fl-4", false, "D") }
            app.openElevator()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Floor 4") != null })

            // No: nothing is called.
            app.tapRow("Floor 4")
            val ask = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(ask.isShowing)
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            app.runUntil(1_000)
            // Still one, the seeded call alone, so the negative button sent nothing.
            assertEquals(1, synchronized(data) { data.calls.size })

            // Yes: the same call again, from its terminal to its floor.
            app.tapRow("Floor 4")
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.runUntil(10_000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvHeader) != null })
            // New calls are appended, so the last one is the repeat; a count of two means exactly
            // one call was added.
            val call = synchronized(data) { data.calls.last() }
            assertEquals(2, synchronized(data) { data.calls.size })
            assertEquals("term-lobby", call.terminalId)
            assertEquals("fl-4", call.toFloorId)
            assertEquals("Floor 4", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDestination).text.toString())
        }
    }
}
