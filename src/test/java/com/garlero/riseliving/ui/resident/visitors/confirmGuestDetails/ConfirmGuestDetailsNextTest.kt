package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openVisitors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The add-guest screen's own check: without the guest's first name Next stays off and a tap on it
 * adds nobody; once the name is given it comes on.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmGuestDetailsNextTest {

    @Test
    fun nextIsRefusedWithoutTheGuestsFirstName() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests
            val before = guests.size

            app.openVisitors()
            app.tap("ivAdd")
            assertTrue(app.screenText(), app.waitFor(ConfirmGuestDetailsActivity::class.java))

            app.type("etLastName", "Lovelace")
            app.type("etEmailName", "ada.lovelace@guest.test")
            assertFalse(app.view("tvNext")!!.isEnabled)
            touch(app, app.view("tvNext")!!)
            app.runUntil(1_000)
            assertTrue(app.activity is ConfirmGuestDetailsActivity)
            assertEquals(before, guests.size)

            app.type("etFirstName", "Ada")
            assertTrue(app.view("tvNext")!!.isEnabled)
        }
    }

    /** A finger's tap (down and up), which, unlike performClick, a disabled view does not take. */
    private fun touch(app: AppDriver, view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        app.runUntil(300)
    }
}
