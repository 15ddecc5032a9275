/*
 * Checks the package-location flow on a package's staff detail: the waiting package shows its
 * room, the location sheet lists the property's rooms, and a tap on one moves the package both in
 * the server store and on screen. The test marks the seed property as one with package rooms
 * before signing in, then holds the store's Package object to watch its roomId change. The
 * location sheet is found by searching the activity's fragments and one level of their child
 * fragments. Back on the list, the Picked up tab opens a collected package whose location row is
 * disabled and has no change icon.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The property keeps its packages in package rooms: Sam opens Alice's UPS package from the staff
 * packages list, taps its location and moves it from the mail room to the front desk. A package
 * already picked up offers no change of location.
 */
@RunWith(RobolectricTestRunner::class)
class StaffPackageLocationTest {

    @Test
    fun staffMovesAPackageToAnotherRoom() {
        AppDriver.launch().use { app ->
            val data = PackageRoutes.dataOf(app.server.store)
            // Adds the seed property to the package-room properties; done before sign-in and
            // before any package list loads.
            data.riseReceivePropertyIds += StandInStore.SEED_PROPERTY_ID
            val pkg = data.packages.getValue("pkg-1")
            app.signInToStaffHome()

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf("Packages").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            app.tapRow("1Z999AA10123456784")
            // The waiting UPS package starts in the mail room.
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvPackageLocation") as? TextView)?.text?.toString() == "Mail Room" })
            // A waiting package shows the change-location icon, in contrast with the picked-up
            // package checked at the end.
            assertNotNull(app.screenText(), app.view("ivChangeLocation"))

            app.tap("clChangeLocation")
            // The sheet may be attached to the activity or nested in a fragment, so one level of
            // child fragments is searched; singleOrNull gives null for none or for duplicates, and
            // either way the assertion below fails.
            val sheet = (app.activity as FragmentActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<PackageLocationByFragment>().singleOrNull()
            assertNotNull("no location sheet", sheet)
            val rooms = sheet!!.requireView().findViewById<RecyclerView>(R.id.rvPackageRoom)
            // Waits until the three rooms of the property are laid out as rows.
            assertTrue(app.runUntil(10_000) { rooms.childCount == 3 })
            // single fails the test unless exactly one room row reads Front Desk.
            val frontDesk = (0 until rooms.childCount).map { rooms.getChildAt(it) }.single { (it as TextView).text == "Front Desk" }
            frontDesk.performClick()

            // The store's object now carries the desk room's id.
            assertTrue(app.runUntil(10_000) { pkg.roomId == "room-desk" })
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvPackageLocation") as? TextView)?.text?.toString() == "Front Desk" })
            // The sheet is gone once a room is chosen.
            assertEquals(false, sheet.isAdded)

            // A package already picked up stays where it is: its detail offers no change of location.
            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Picked up") != null })
            (app.view("Picked up")!!.parent as View).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("9400111899223344556677") != null })
            app.tapRow("9400111899223344556677")
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvPackageLocation") as? TextView)?.text?.toString() == "Parcel Lockers" })
            assertNull(app.screenText(), app.view("ivChangeLocation"))
            // The row is still present but cannot be tapped, so the sheet cannot open.
            assertFalse(app.view("clChangeLocation")!!.isEnabled)
        }
    }
}
