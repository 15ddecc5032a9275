/*
 * Follows a staff user from the home tiles to the packages list, selects one waiting package with
 * its checkbox and hands it over with a drawn signature. The test holds the store's Package object
 * from the start, so it can check that it is unsigned before the pad is used and then wait until
 * the signature and signer arrive. The Sign Off button appears only after a row is selected, and
 * the pad is looked up by its TAG in the packages home fragment's child fragment manager.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens Packages from the staff home, sees the property's packages waiting to be picked up,
 * selects Alice's UPS package and hands it over: Alice signs and it is marked picked up.
 */
@RunWith(RobolectricTestRunner::class)
class StaffPackagesTest {

    @Test
    fun staffDeliversAPackageWithTheRecipientsSignature() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // Its id is what the server must record as the signer.
            val sam = app.server.store.findByEmail("sam.staff@rise.test")!!
            val pkg = PackageRoutes.dataOf(app.server.store).packages.getValue("pkg-1")

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf("Packages").performClick()
            // Every resident's waiting packages: Alice's and Bob's.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            val list = app.screenText()
            assertTrue(list, list.contains("TBA123456789000") && list.contains("Bob Fischer"))
            // Three waiting packages in all, across both residents.
            assertTrue(list, list.contains("Total records: 3"))

            app.rowOf("1Z999AA10123456784").findViewById<CheckBox>(R.id.cbSelectNotPicked).performClick()
            // Sign Off is shown only once a package is selected, so the test waits for it.
            assertTrue(app.screenText(), app.runUntil(2_000) { app.view("btnSignOff") != null })
            app.tap("btnSignOff")

            val home = (app.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PackageHomeFragment>().single()
            // The pad lives in the home fragment's child fragment manager under its TAG; the
            // nullable cast lets a missing pad reach the message below.
            val pad = home.childFragmentManager.findFragmentByTag(PackageSignatureFragment.TAG) as PackageSignatureFragment?
            assertNotNull("no signature pad", pad)
            // Still unsigned here, so the change checked later comes from this signing.
            assertFalse(pkg.isSigned)
            app.runUntil(500)
            pad!!.requireView().findViewById<View>(R.id.signaturePad).sign()
            pad.requireView().findViewById<View>(R.id.tvDone).performClick()

            // Waits up to 10 seconds, because the signature is saved after the Done tap returns.
            assertTrue(app.screenText(), app.runUntil(10_000) { pkg.isSigned })
            assertEquals(sam.id, pkg.signedById)
            // The stored signature must hold data, not just a signed flag.
            assertTrue(pkg.signature.orEmpty().isNotEmpty())
        }
    }

    /** A stroke across the view, as a finger draws it. */
    private fun View.sign() {
        // One down time for the whole stroke; the event times advance 10 ms per event.
        val now = SystemClock.uptimeMillis()
        // Pressed at (10, 10), moved to (60, 40) and lifted at (120, 20), in the view's pixels.
        dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120f, 20f, 0))
    }
}
