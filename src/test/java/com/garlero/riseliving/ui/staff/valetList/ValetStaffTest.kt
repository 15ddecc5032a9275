package com.garlero.riseliving.ui.staff.valetList

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.ValetRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/**
 * Sam opens the Valet tile of the staff home, opens Alice's request in progress and marks it ready
 * with the vehicle brought round; the list then shows it completed, and so does Alice's list on the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class ValetStaffTest {

    @Test
    fun staffMarksAValetRequestReady() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val data = ValetRoutes.dataOf(store)
            val id = data.newId()
            data.requests[id] = ValetRoutes.ValetRequest(id, data.newNumber(), alice.propertyId, alice.id,
                alice.displayName, 10, Instant.ofEpochSecond(store.clock()), null, null)

            app.signInToStaffHome()
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            // The features list scrolls: down to the Valet row, as a user does.
            val features = app.rowOf("Tasks").parent as RecyclerView
            for (position in 0 until features.adapter!!.itemCount) {
                if (app.view("Valet") != null) break
                features.scrollToPosition(position)
                app.runUntil(100)
            }
            app.tapRow("Valet")
            assertTrue(app.screenText(), app.waitFor(ValetListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("In progress") != null })

            app.tapRow("Your car is requested in 10 minutes.")
            assertTrue(app.screenText(), app.waitFor(ValetDetailsActivity::class.java) && app.runUntil(10_000) { app.view("btnComplete") != null })
            app.type("etVehicleName", "grey Volvo")
            app.tap("btnComplete")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.activity.isFinishing })
            app.returnToPreviousScreen()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("In progress") == null })
            val request = data.requests.getValue(id)
            assertEquals("grey Volvo", request.vehicleName)
            assertTrue(app.screenText(), app.screenText().contains("Your grey Volvo is ready."))
        }
    }
}
