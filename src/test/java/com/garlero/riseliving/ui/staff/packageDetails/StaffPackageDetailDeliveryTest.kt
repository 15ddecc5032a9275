/*
 * Drives the staff app from sign-in through the packages list into one package's detail, where the
 * resident's other waiting packages are offered with checkboxes, and checks that one signature
 * marks every selected package picked up. The test holds the server store's Package objects and
 * waits on their fields, so it sees the server's writes without another request. An extra DHL
 * package goes into the store before the list loads, which gives the detail two additional rows.
 * The signature pad is reached through the detail fragment's child fragment manager, and the
 * private sign extension draws one stroke on it.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens Alice's UPS package: her other waiting packages (FedEx, DHL) are offered below it. He
 * marks the FedEx one, then "Select all" marks the DHL one too; with Alice's signature all three
 * are picked up together; Bob's package stays waiting.
 */
@RunWith(RobolectricTestRunner::class)
class StaffPackageDetailDeliveryTest {

    @Test
    fun staffDeliversAResidentsPackagesFromTheDetailWithHerSignature() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // Its id is what the server must record as the signer of the packages.
            val sam = app.server.store.findByEmail("sam.staff@rise.test")!!
            val packages = PackageRoutes.dataOf(app.server.store).packages
            val ups = packages.getValue("pkg-1")
            val fedEx = packages.getValue("pkg-2")
            val bobs = packages.getValue("pkg-4")
            // The DHL package copies the UPS package's property and resident, so it counts among
            // the same resident's waiting packages, placed in the desk room and logged 3600
            // seconds before the UPS one.
            val dhl = PackageRoutes.Package("pkg-dhl", ups.propertyId, ups.residentId, "room-desk", "DHL", "JD014600006281", ups.createdAt - 3600)
            // Written under the data object's monitor, the same lock these tests take whenever
            // they change or read this data.
            synchronized(PackageRoutes.dataOf(app.server.store)) { packages[dhl.id] = dhl }

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf("Packages").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            // Opens the UPS package's detail, which is where the additional packages appear.
            app.tapRow("1Z999AA10123456784")

            // The other waiting packages of Alice: the FedEx and the DHL one.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("clAdditionalPackage") != null && app.view("781234567890") != null && app.view("JD014600006281") != null })
            val additional = app.view("rvAdditionalPackage") as RecyclerView
            // Exactly two rows, the FedEx and DHL packages: neither the opened package itself nor
            // the other resident's package is among them.
            assertEquals(2, additional.adapter!!.itemCount)
            app.rowOf("781234567890").findViewById<CheckBox>(R.id.cbSelectNotPicked).performClick()
            app.runUntil(300)
            // Checking the FedEx row alone must leave the DHL row unchecked, so the later check
            // proves that Select all is what marks it.
            assertFalse(app.rowOf("JD014600006281").findViewById<CheckBox>(R.id.cbSelectNotPicked).isChecked)
            app.tap("Select all")
            assertTrue(app.screenText(), app.runUntil(2_000) { app.rowOf("JD014600006281").findViewById<CheckBox>(R.id.cbSelectNotPicked).isChecked })

            app.tap("tvNewComment")
            // single() fails the test unless exactly one detail fragment is attached.
            val detail = (app.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PackageDetailFragment>().single()
            // The cast is to a nullable type, so a missing pad ends at the assertNotNull message
            // below rather than at a cast error.
            val pad = detail.childFragmentManager.findFragmentByTag("PackageSignatureFragment") as PackageSignatureFragment?
            assertNotNull("no signature pad", pad)
            app.runUntil(500)
            pad!!.requireView().findViewById<View>(R.id.signaturePad).sign()
            pad.requireView().findViewById<View>(R.id.tvDone).performClick()

            // Waits up to 10 seconds until all three packages are signed, because the save happens
            // after the Done tap returns.
            assertTrue(app.screenText(), app.runUntil(10_000) { ups.isSigned && fedEx.isSigned && dhl.isSigned })
            assertEquals(sam.id, ups.signedById)
            assertTrue(ups.signature.orEmpty().isNotEmpty())
            // The same signature string on every package shows that one signing covered all the
            // selected packages.
            assertEquals(ups.signature, fedEx.signature)
            assertEquals(ups.signature, dhl.signature)
            // The other resident's package was never offered, so it must still be waiting.
            assertFalse(bobs.isSigned)
        }
    }

    /** A stroke across the view, as a finger draws it. */
    private fun View.sign() {
        // All three events share one down time; their event times step 10 ms apart, as a single
        // gesture's events do.
        val now = SystemClock.uptimeMillis()
        // Pressed at (10, 10), moved to (60, 40), lifted at (120, 20), in the view's pixels with
        // no meta keys.
        dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120f, 20f, 0))
    }
}
