package com.garlero.riseliving.ui.resident.schindler

import android.app.Dialog
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ElevatorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.utils.MaterialNumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice calls an elevator from the Lobby terminal to floor 3, picked on the zoomed floor wheel: the
 * elevator system has the call and the success sheet names the car and the floors.
 */
@RunWith(RobolectricTestRunner::class)
class ElevatorCallTest {

    @Test
    fun residentCallsAnElevatorFromTheLobbyToFloor3() {
        AppDriver.launch().use { app ->
            app.openElevator()
            // Dragging the terminal wheel opens it zoomed; the terminal it rests on (Lobby, the first) loads its floors.
            (app.view("mvpCurrentFloor") as MaterialNumberPicker).drag()
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
            val terminalZoom = ShadowDialog.getLatestDialog()
            assertEquals("Current floor", terminalZoom.findViewById<TextView>(R.id.tvHeading).text.toString())
            terminalZoom.findViewById<MaterialNumberPicker>(R.id.mvpCurrentFloor).value = 0 // Lobby, Garage
            assertTrue(app.runUntil(5_000) { !terminalZoom.isShowing })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvCallElevator") != null })

            // Dragging the destination wheel opens it zoomed; the floor it rests on is taken.
            (app.view("mvpGoingTo") as MaterialNumberPicker).drag()
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
            val zoom = ShadowDialog.getLatestDialog()
            val floors = zoom.findViewById<MaterialNumberPicker>(R.id.mvpCurrentFloor)
            floors.value = 3 // "Select floor", P1, 2, 3
            assertTrue(app.runUntil(5_000) { !zoom.isShowing })

            app.tap("tvCallElevator")
            assertTrue(app.runUntil(10_000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvHeader) != null })
            val call = ElevatorRoutes.dataOf(app.server.store).calls.single()
            assertEquals("term-lobby", call.terminalId)
            assertEquals("fl-3", call.toFloorId)
            assertFalse(call.nfc)
            val success: Dialog = ShadowDialog.getLatestDialog()
            assertTrue(success.findViewById<TextView>(R.id.tvHeader).text.startsWith("Elevator A is on its way."))
            assertEquals("L", success.findViewById<TextView>(R.id.tvSource).text.toString())
            assertEquals("Floor 3", success.findViewById<TextView>(R.id.tvDestination).text.toString())
        }
    }
}
