package com.garlero.riseliving.start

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
            app.signInToStaffHome()
        }
    }
}
