package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens the Work Orders tile and taps "New Work Order", then fills in a new work order: sent
 * without a description, or without an answer to the property's required custom question, it is
 * refused by the screen (the field shows its error, or the screen tells of the question; nothing
 * reaches the server); complete, it is stored at the server with the answer.
 */
@RunWith(RobolectricTestRunner::class)
class AddEditNormalWorkOrderTest {

    @Test
    fun residentAddsAWorkOrderOnlyWithADescription() {
        AppDriver.launch().use { app ->
            WorkOrderRoutes.dataOf(app.server.store).questions["prop-1"] = mutableListOf(
                WorkOrderRoutes.Question("woq-pet", "5bd007fdb4a34fbfed9d377a", "Is there a pet in the unit?", true),
                WorkOrderRoutes.Question("woq-notes", "5bd007fdb4a34fbfed9d377b", "Anything else we should know?", false),
            )
            app.signInToResidentHome()
            val workOrders = WorkOrderRoutes.dataOf(app.server.store).workOrders
            val before = workOrders.size

            // The Work Orders tile opens the work-order tabs; their "New Work Order" button opens the screen.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Work Orders") != null })
            app.tapAround("Work Orders")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnAddNewEntry") != null })
            app.tap("btnAddNewEntry")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("edCategory") != null })
            app.runUntil(2_000)
            app.type("edCategory", "Plumbing")
            app.type("edProblem", "Leaking faucet")
            app.tap("cbPermissionToEnter")

            app.tap("ivSend")
            app.runUntil(1_000)
            val description = app.view("edDescription") as EditText
            assertEquals("Describe the problem.", description.error?.toString())
            assertEquals(before, workOrders.size)

            app.type("edDescription", "Water pools under the bathroom sink.")
            app.tap("ivSend")
            assertTrue(app.screenText(), app.runUntil(2_000) { app.view("Answer the required questions.") != null })
            assertEquals(before, workOrders.size)

            val questions = app.view("rvCustomQuestions") as ViewGroup
            assertEquals(2, questions.childCount)
            questions.getChildAt(0).findViewById<EditText>(R.id.etShortQuestion).setText("A cat, shy")
            app.tap("ivSend")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(WorkOrderRoutes.dataOf(app.server.store)) { workOrders.size } == before + 1 })
            val added = synchronized(WorkOrderRoutes.dataOf(app.server.store)) { workOrders.values.last() }
            assertEquals("wocat-plumbing", added.categoryId)
            assertEquals("woprob-faucet", added.problemId)
            assertEquals("Water pools under the bathroom sink.", added.description)
            assertTrue(added.permissionToEnter)
            assertEquals(mapOf("woq-pet" to "A cat, shy"), added.answers)
            assertEquals("user-alice", added.usersId)
            assertEquals("unit-101", added.unitsId)
            // The screen closes once the work order is stored.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("edCategory") == null })
            // The work-order tabs then open the new work order's detail.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                (app.view("tvDescription") as? TextView)?.text?.toString() == "Water pools under the bathroom sink."
            })
        }
    }
}
