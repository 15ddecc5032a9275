/*
 * Checks that the packages search can filter by carrier and that its reset brings back the full
 * list. The test opens the search sheet through openStaffPackageSearch, waits for the FedEx label
 * to appear in the sheet, clicks that label's row and searches. The list must then hold only the
 * FedEx package, and the home fragment's isSearchApply flag follows the state: true after the
 * search and false after the reset.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens Packages, taps the filter icon, picks the carrier FedEx and searches: the server
 * answers with Alice's FedEx package only. Resetting the search brings every package back.
 */
@RunWith(RobolectricTestRunner::class)
class StaffPackageSearchTest {

    @Test
    fun staffSearchesThePackagesByCarrier() {
        AppDriver.launch().use { app ->
            val home = app.openStaffPackageSearch()
            val sheet = home.searchFragment
            // The carrier list is only read to build the failure message below.
            val carriers = sheet.requireView().findViewById<RecyclerView>(R.id.rvCarrier)
            // If FedEx never shows, the message reports the adapter's item count, the rows laid
            // out, the list's size and whether it is attached, to tell an empty adapter from a
            // list that was not laid out.
            assertTrue("carriers: ${carriers.adapter?.itemCount} items, ${carriers.childCount} shown, ${carriers.width}x${carriers.height}, attached ${carriers.isAttachedToWindow}",
                app.runUntil(3_000) { sheet.requireView().allViews().any { it is TextView && it.text.toString() == "FedEx" } })
            val fedEx = sheet.requireView().allViews().first { it is TextView && it.text.toString() == "FedEx" }
            // rowOf clicks the row holding the label rather than the label itself.
            app.rowOf(fedEx).performClick()
            sheet.requireView().findViewById<View>(R.id.btnSearch).performClick()

            // Waits until the UPS package is gone and the FedEx package is shown.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") == null && app.view("781234567890") != null })
            val list = app.screenText()
            assertTrue(list, list.contains("Total records: 1"))
            assertFalse(list, list.contains("TBA123456789000"))
            // The home fragment records that a search is in force.
            assertTrue(home.isSearchApply)

            app.tap("ivFilter")
            assertTrue("search sheet not shown", app.runUntil(2_000) { sheet.isAdded && sheet.view != null })
            // Reset is pressed on the same sheet instance, reopened with the filter icon.
            sheet.requireView().findViewById<View>(R.id.btnReset).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null && app.view("TBA123456789000") != null })
            assertFalse(home.isSearchApply)
        }
    }

    /**
     * Lists a view and all its descendants depth-first, each parent before its children.
     */
    private fun View.allViews(): List<View> =
        if (this is android.view.ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
}
