package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * Sam has two work orders assigned to him, an electrical one and a plumbing one; he searches his list
 * for the plumbing category and its clogged-drain problem, picked from the property's: only that one is left.
 */
@RunWith(RobolectricTestRunner::class)
class SearchWorkOrdersByCategoryTest {

    @Test
    fun staffSearchesHisWorkOrdersByCategoryAndProblem() {
        AppDriver.launch().use { app ->
            val (pending, drain) = openSamsTwoWorkOrders(app, LocalDate.now().plusDays(2))
            val search = openSearch(app)
            pick(app, search.findViewById(R.id.etCategory), "Plumbing")
            pick(app, search.findViewById(R.id.etProblem), "Clogged drain")
            search.findViewById<View>(R.id.btnSearch).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number(pending)) == null && app.view(number(drain)) != null })
        }
    }

    /** Taps the field and picks the item with this text in the list it opens. */
    private fun pick(app: AppDriver, field: View, item: String) {
        val before = ShadowDialog.getLatestDialog()
        field.performClick()
        assertTrue(app.runUntil(10_000) { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } })
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        list.performItemClick(null, position, position.toLong())
        app.runUntil(300)
    }
}
