/*
 * Checks that task changes made offline wait on the phone and are sent later. With the default
 * network set inactive through Robolectric's ConnectivityManager shadow, closing one task and
 * completing another changes only the phone. The server tasks stay in progress. Once the network
 * is active again, going back to the staff home and opening Tasks sends both changes before the
 * list shows.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.net.ConnectivityManager
import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Without a connection Sam closes his garage-door task and completes the lobby-lights one: both
 * wait on the phone. Back online, the task manager sends them before its lists load.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineTaskTest {

    @Test
    fun tasksChangedOfflineAreSentWhenTheTaskManagerOpensOnline() {
        AppDriver.launch().use { app ->
            app.openTask("Check the garage door")
            val connectivity = shadowOf(app.activity.getSystemService(ConnectivityManager::class.java))
            // The app sees no connection from here until the network is set active again below.
            connectivity.setDefaultNetworkActive(false)
            app.confirmTaskAction("btnTaskClose")
            // The offline alert's OK closes it on the phone.
            app.runUntil(500)
            // button1 is the alert's positive button.
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.button1).performClick()
            // The close button going away shows that the phone treats the task as closed.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("btnTaskClose") == null })

            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Replace the lobby light bulbs") != null })
            app.completeTask("Replace the lobby light bulbs", "Both bulbs replaced.", "00:45")
            // After a fixed wait, both server tasks are still in progress, so neither change was
            // sent.
            app.runUntil(2_000)
            val tasks = TaskRoutes.dataOf(app.server.store).tasks
            assertEquals(TaskRoutes.STATUS_IN_PROGRESS, tasks.getValue("task-2").status)
            assertEquals(TaskRoutes.STATUS_IN_PROGRESS, tasks.getValue("task-1").status)

            connectivity.setDefaultNetworkActive(true)
            // This presses back at most three times, and only while Tasks is not shown, to return
            // to the staff home from wherever the complete flow ended.
            repeat(3) { if (app.view("Tasks") == null) { app.activity.onBackPressed(); app.runUntil(1_000) } }
            app.tapRow("Tasks")
            // Opening the task manager is what sends the queue, so these waits watch the server
            // rather than the screen.
            assertTrue(app.screenText(), app.runUntil(10_000) { tasks.getValue("task-2").status == TaskRoutes.STATUS_CLOSED })
            assertTrue(app.screenText(), app.runUntil(10_000) { tasks.getValue("task-1").status == TaskRoutes.STATUS_COMPLETED })
            assertEquals("Both bulbs replaced.", tasks.getValue("task-1").closure?.notes)
            // The list loads once the queue is sent.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Check the garage door") != null })
        }
    }
}
