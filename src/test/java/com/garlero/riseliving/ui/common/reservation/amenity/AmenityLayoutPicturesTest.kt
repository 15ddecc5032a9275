/*
 * Drives the app under Robolectric from sign-in to an amenity's details and taps one of its
 * layouts. It then searches every fragment, nested ones included, for the single large-photo
 * dialog that tap opened. The pager in that dialog has one page per layout, and its current page
 * shows which layout was tapped.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.openAmenity
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.LargePhotoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Party Room's details show its layouts, Hall and Banquet; tapping Banquet opens the first
 * picture of each layout large, at Banquet's (its second picture is not among them).
 */
@RunWith(RobolectricTestRunner::class)
class AmenityLayoutPicturesTest {

    @Test
    fun aLayoutsPictureOpensLarge() {
        AppDriver.launch().use { app ->
            app.openAmenity("Party Room")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Hall") != null && app.view("Banquet") != null })
            app.tapAround("Banquet")
            // single() fails if the dialog is missing or was opened twice. The search also walks
            // child fragment managers, so a dialog held below another fragment is still found.
            val dialog = (app.activity as FragmentActivity).supportFragmentManager.allFragments()
                .filterIsInstance<LargePhotoListFragment>().single()
            val pager = dialog.requireView().findViewById<ViewPager>(R.id.vpImages)
            // There are two pages, one per layout shown (Hall, then Banquet), and Banquet's page
            // is index 1.
            assertEquals(2, pager.adapter!!.count)
            assertEquals(1, pager.currentItem)
        }
    }

    /**
     * Works depth-first: each fragment comes before the fragments of its own child manager, and
     * the recursion ends at a manager with no fragments.
     */
    private fun FragmentManager.allFragments(): List<androidx.fragment.app.Fragment> =
        fragments.flatMap { listOf(it) + it.childFragmentManager.allFragments() }
}
