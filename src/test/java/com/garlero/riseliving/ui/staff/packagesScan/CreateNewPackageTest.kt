package com.garlero.riseliving.ui.staff.packagesScan

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sam opens Packages and the new package screen: submitting without a resident is refused by the
 * screen and nothing reaches the server. (Choosing a resident waits on the residents reaching the
 * device's store: the picker finds none yet.)
 */
@RunWith(RobolectricTestRunner::class)
class CreateNewPackageTest {

    @Test
    fun newPackageWithoutAResidentIsRefused() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            assertTrue(app.waitForHomeChecks(2))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf(app.view("Packages")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            val data = PackageRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.packages.size }

            app.tap("btnScanPackage")
            assertTrue(app.waitFor(CreateNewPackageActivity::class.java))

            // No resident chosen: the screen says so and sends nothing.
            app.view("btnSubmit")!!.performClick()
            assertTrue("dialog: ${ShadowDialog.getLatestDialog()}", app.runUntil(3_000) { shownDialog() is AlertDialog })
            val refusal = shownDialog() as AlertDialog
            assertEquals("Please choose one of the Residents.", shadowOf(refusal).message.toString())
            assertEquals(before, synchronized(data) { data.packages.size })
            refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.runUntil(300)
            assertFalse(app.activity.isFinishing)
        }
    }

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
}
