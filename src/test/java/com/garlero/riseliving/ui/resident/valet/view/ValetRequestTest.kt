package com.garlero.riseliving.ui.resident.valet.view

import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ValetRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens the Valet tile, asks for her car in 20 minutes and follows the request: in progress
 * in her list and in its details; a second request while it is in progress is refused with the
 * server's message.
 */
@RunWith(RobolectricTestRunner::class)
class ValetRequestTest {

    @Test
    fun residentRequestsHerCarAndFollowsIt() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Valet") != null })
            app.tapAround("Valet")
            // Her earlier request, completed.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Completed") != null })

            app.tap("btn20Minutes")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("In progress") != null })
            val request = ValetRoutes.dataOf(app.server.store).requests.values.single { it.inProgress }
            assertEquals(20, request.minutes)
            assertTrue(app.screenText(), app.view("Your car is requested in 20 minutes.") != null)

            // One request at a time: the second is refused with the server's message, none is added.
            app.tap("btn10Minutes")
            assertTrue(app.runUntil(10_000) {
                ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() ==
                    "You already have a valet request in progress."
            })
            assertEquals(1, ValetRoutes.dataOf(app.server.store).requests.values.count { it.inProgress })
            ShadowDialog.getLatestDialog().dismiss()

            app.tapRow("Your car is requested in 20 minutes.")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(request.serviceNumber) != null })
            assertTrue(app.screenText(), app.view("btnCancel") != null && app.view("In progress") != null)
        }
    }
}
