package com.garlero.riseliving.ui.staff.contactList

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens the Contacts tile of the staff home: the residents and the staff of his property, which
 * the sign-in stored on the device, each on its tab; the search narrows the list.
 */
@RunWith(RobolectricTestRunner::class)
class ContactListTest {

    /** The names the page's list shows, in order. */
    private fun namesOnPage(screen: ContactListActivity, page: Int): List<String> {
        val list = screen.adapter.getFragment(page).view?.findViewById<RecyclerView>(
            screen.resources.getIdentifier("rvContacts", "id", screen.packageName)
        ) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { row -> (row as? ViewGroup)?.findViewById<TextView>(android.R.id.text1)?.text?.toString() }
    }

    @Test
    fun staffBrowsesAndSearchesContacts() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Contacts")
            assertTrue(app.screenText(), app.waitFor(ContactListActivity::class.java))
            val screen = app.activity as ContactListActivity
            assertTrue(app.screenText(), app.runUntil(10_000) { namesOnPage(screen, 0) == listOf("Alice Moreno", "Bob Fischer") })
            // The first query narrows the list at once.
            app.type("etSearchQuery", "bob")
            assertTrue(app.screenText(), app.runUntil(3_000) { namesOnPage(screen, 0) == listOf("Bob Fischer") })
            app.type("etSearchQuery", "")
            assertTrue(app.screenText(), app.runUntil(3_000) { namesOnPage(screen, 0) == listOf("Alice Moreno", "Bob Fischer") })

            screen.binding.tlTabs.getTabAt(1)!!.view.performClick()
            app.runUntil(500)
            assertEquals(1, screen.binding.vpPager.currentItem)
            assertTrue(app.screenText(), app.runUntil(10_000) { namesOnPage(screen, 1) == listOf("Sam Okafor") })

            screen.binding.tlTabs.getTabAt(0)!!.view.performClick()
            app.runUntil(500)
            assertEquals(0, screen.binding.vpPager.currentItem)
            app.type("etSearchQuery", "bob")
            assertTrue(app.screenText(), app.runUntil(3_000) { namesOnPage(screen, 0) == listOf("Bob Fischer") })
            // The unit is searched too (Alice lives in 101).
            app.type("etSearchQuery", "101")
            assertTrue(app.screenText(), app.runUntil(3_000) { namesOnPage(screen, 0) == listOf("Alice Moreno") })
        }
    }
}
