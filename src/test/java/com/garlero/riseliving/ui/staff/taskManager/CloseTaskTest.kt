package com.garlero.riseliving.ui.staff.taskManager

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam opens his garage-door task and closes it: the server holds it as closed. */
@RunWith(RobolectricTestRunner::class)
class CloseTaskTest {

    @Test
    fun staffClosesHisTask() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("sam.staff@rise.test", "Staff123!")
            assertTrue(app.screenText(), app.waitFor(StaffHostActivity::class.java, 15_000))
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            tapRow(app, "Tasks")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Check the garage door") != null })
            tapRow(app, "Check the garage door")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnTaskClose") != null })

            app.tap("btnTaskClose")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val task = TaskRoutes.dataOf(app.server.store).tasks.getValue("task-2")
            assertTrue(app.screenText(), app.runUntil(10_000) { task.status == TaskRoutes.STATUS_CLOSED })
            // The screen shows the closed status.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnTaskClose") == null })
            assertEquals(TaskRoutes.STATUS_CLOSED, task.status)
        }
    }

    /** Taps the list row that shows this text (the row, not its text view, takes the tap). */
    private fun tapRow(app: AppDriver, text: String) {
        var view: View = app.view(text) ?: throw AssertionError("no \"$text\":\n${app.screenText()}")
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        app.runUntil(300)
    }
}
