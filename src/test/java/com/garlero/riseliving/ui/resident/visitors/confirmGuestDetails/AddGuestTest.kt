package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.enterNewGuest
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice adds a guest from her guest list: enters and confirms the details, keeps the permanent
 * pass on the schedule, and is back on the list, which shows the new guest the server now has.
 */
@RunWith(RobolectricTestRunner::class)
class AddGuestTest {

    @Test
    fun residentAddsAGuestWithAPermanentPass() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests

            app.enterNewGuest("Ada", "Lovelace", "ada.lovelace@guest.test", "5125550199")
            assertTrue(app.screenText(), app.screenText().contains("Ada Lovelace"))
            app.tap("tvSave")

            assertTrue(app.screenText(), app.waitFor(VisitorsPagerActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Ada Lovelace") != null })
            val ada = guests.values.single { it.displayName == "Ada Lovelace" }
            assertEquals("ada.lovelace@guest.test", ada.email)
            assertEquals("5125550199", ada.phoneNo)
            assertTrue(ada.visits.single().isPermanent)
        }
    }
}
