package com.garlero.riseliving.ui.common.workOrderList.view.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice opens the Work Orders tile, finds her work order in the list and opens its detail. */
@RunWith(RobolectricTestRunner::class)
class WorkOrderListTest {

    @Test
    fun residentListsHerWorkOrdersAndOpensOne() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            val workOrder = WorkOrderRoutes.dataOf(app.server.store).workOrders.values.single()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Work Orders") != null })
            tapRow(app, "Work Orders")
            val number = "Work order #${workOrder.serviceNumber}"
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number) != null })
            assertTrue(app.screenText(), app.screenText().contains("Plumbing - Leaking faucet"))

            tapRow(app, number)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvDescription")?.let { (it as TextView).text.isNotEmpty() } == true })
            val text = app.screenText()
            assertTrue(text, text.contains("Leaking faucet"))
            assertTrue(text, text.contains("Accepted"))
            assertTrue(text, text.contains("The kitchen faucet drips all night."))
        }
    }

    /** Taps the list row (or tile) that shows this text: the nearest clickable view around it. */
    private fun tapRow(app: AppDriver, text: String) {
        var view: View? = app.view(text) ?: throw AssertionError("no \"$text\":\n${app.screenText()}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? ViewGroup
        (view ?: throw AssertionError("nothing to tap around \"$text\"")).performClick()
        app.runUntil(300)
    }
}
