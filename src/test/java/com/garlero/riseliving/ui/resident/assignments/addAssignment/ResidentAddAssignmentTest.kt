/*
 * Signs in and opens the Assignments tile, then checks that the list shows the resident's own
 * message and not another resident's. It walks the add flow: category, assignees, message, save.
 * The saved record is found in the server's assignments by its message text and checked field by
 * field. Going back must then show the new message in the list.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import com.garlero.riseliving.standin.server.AssignmentRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens the Assignments tile of her home: hers only (not Bob's); she adds one by category
 * (Key handover, for herself): the server stores it for her unit and her list shows it.
 */
@RunWith(RobolectricTestRunner::class)
class ResidentAddAssignmentTest {

    @Test
    fun residentSeesHerAssignmentsAndAddsOneByCategory() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(15_000) { app.view("Assignments") != null })
            app.tapAround("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })
            // This runs after the first message has appeared, so the missing message means it was
            // left out of the list and not that the list had yet to load.
            assertFalse(app.screenText(), app.screenText().contains("A spare key is ready for pickup."))

            app.tap("ivAddAssignment")
            assertTrue(app.waitFor(AddAssignmentActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Key handover") != null })
            app.tapRow("Key handover")
            app.tap("btnNext")
            // The assignee step is ready once the resident's name and lvAssignees are both shown.
            // Next is then tapped without picking anyone, and the saved notifyId is expected to be
            // her own id.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Alice Moreno") && app.view("lvAssignees") != null })
            app.tap("btnNext")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etMessage") != null })
            app.type("etMessage", "Please hand my spare key to my sister.")
            app.tap("btnSave")

            val data = AssignmentRoutes.dataOf(app.server.store)
            // The save reaches the server asynchronously, so the assignments are polled under the
            // lock on the routes' data before the record is read.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.assignments.values.any { it.message == "Please hand my spare key to my sister." } } })
            val added = synchronized(data) { data.assignments.values.first { it.message == "Please hand my spare key to my sister." } }
            assertEquals("cat-key", added.categoryId)
            assertEquals("unit-101", added.unitsId)
            assertEquals("user-alice", added.notifyId)
            assertEquals("user-alice", added.authorId)

            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Please hand my spare key to my sister.") })
        }
    }
}
