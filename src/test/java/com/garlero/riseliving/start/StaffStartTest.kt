package com.garlero.riseliving.start

import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A staff member signs in to the staff home. */
@RunWith(RobolectricTestRunner::class)
class StaffStartTest {

    @Test
    fun staffSignsInToTheStaffHome() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("sam.staff@rise.test", "Staff123!")
            assertTrue(app.screenText(), app.waitFor(StaffHostActivity::class.java, 15_000))
        }
    }
}
