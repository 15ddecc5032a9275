/*
 * Walks the staff add-assignment form from the list to a saved record. Category and unit are list
 * dialogs, read through the latest dialog. The resident comes from
 * SelectResidentAssignmentsActivity, and the saved assignment is read back from AssignmentRoutes'
 * data in the server store. The list under the form reuses the form's view ids, so shown()
 * searches the window for the visible view instead of using app.view. tapShown() and pick() each
 * run 300 ms on, so the next step sees the result of the last.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.AssignmentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectResidentAssignmentsActivity
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam adds an assignment from the list: category, unit 101, Alice as its resident, a message; the server stores it and the list shows it. */
@RunWith(RobolectricTestRunner::class)
class CreateAssignmentTest {

    @Test
    fun staffCreatesAnAssignmentForAResident() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })

            app.tap("btnAddNewEntry")
            // The form counts as ready only once its category field is visible and Save exists; a
            // tap before that could land on a list row with the same id.
            assertTrue(app.screenText(), app.runUntil(5_000) { shown(app, "tvCategory") != null && app.view("btnSave") != null })
            tapShown(app, "tvCategory")
            pick(app, "Key handover")
            tapShown(app, "tvUnit")
            pick(app, "101")
            tapShown(app, "tvResident")
            assertTrue(app.waitFor(SelectResidentAssignmentsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Alice Moreno") })
            val residents = app.view("lvResidents") as ListView
            // The adapter's items are compared directly with the name, and first throws if Alice
            // is missing.
            val position = (0 until residents.adapter.count).first { residents.adapter.getItem(it) == "Alice Moreno" }
            // performItemClick calls the list's item listener as a tap would, passing the row, its
            // position and the position as its id.
            residents.performItemClick(residents.getChildAt(position), position, position.toLong())
            app.tap("btnNext")
            // Back on the form, the resident field must now show the chosen name.
            app.returnToPreviousScreen()
            assertEquals("Alice Moreno", (shown(app, "tvResident") as android.widget.TextView).text.toString())

            app.type("etMessage", "Your new mailbox key is ready.")
            app.tap("btnSave")

            val data = AssignmentRoutes.dataOf(app.server.store)
            // The server's data is polled, not the screen, so this proves the save reached the
            // server.
            assertTrue(app.screenText(), app.runUntil(10_000) { data.assignments.values.any { it.message == "Your new mailbox key is ready." } })
            // The lookup is made inside synchronized(data), so it cannot interleave with any other
            // holder of that lock.
            val created = synchronized(data) { data.assignments.values.first { it.message == "Your new mailbox key is ready." } }
            // The three ids match the three picks: Key handover gives cat-key, unit 101 gives
            // unit-101 and Alice gives user-alice.
            assertEquals("cat-key", created.categoryId)
            assertEquals("unit-101", created.unitsId)
            assertEquals("user-alice", created.notifyId)
            // The list is checked last, after the server has the record, to show that it reloads
            // with the new assignment.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your new mailbox key is ready.") })
        }
    }

    /** The view on screen with this id name (the list under the form has views of the same ids). */
    private fun shown(app: AppDriver, idName: String): android.view.View? {
        // An unknown name gives 0, which no view with an assigned id carries, so the search then
        // returns null.
        val id = app.activity.resources.getIdentifier(idName, "id", app.activity.packageName)
        // The search is depth-first from the decor view and returns the first visible match. A
        // hidden view with the id is passed over, but its children are still searched.
        fun find(view: android.view.View): android.view.View? =
            if (view.id == id && view.isShown) view
            else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(app.activity.window.decorView)
    }

    private fun tapShown(app: AppDriver, idName: String) {
        (shown(app, idName) ?: throw AssertionError("no $idName:\n" + app.screenText())).performClick()
        app.runUntil(300)
    }

    /** Picks the item showing text in the list dialog on screen. */
    private fun pick(app: AppDriver, text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(dialog)
        val list = dialog.listView
        // Items are compared by toString, so the adapter may hold objects whose text is what the
        // dialog shows.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        app.runUntil(300)
    }
}
