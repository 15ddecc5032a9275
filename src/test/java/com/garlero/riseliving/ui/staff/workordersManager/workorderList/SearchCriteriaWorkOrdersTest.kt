/*
 * Uses the shared helpers to give Sam two work orders and open his list. It then types one service
 * number into the search dialog and checks the result on screen.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.view.View
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** Sam has two work orders assigned to him; he searches his list for one's number: only it is left. */
@RunWith(RobolectricTestRunner::class)
class SearchCriteriaWorkOrdersTest {

    @Test
    fun staffSearchesHisWorkOrdersByNumber() {
        AppDriver.launch().use { app ->
            val (pending, drain) = openSamsTwoWorkOrders(app, LocalDate.now().plusDays(2))
            val search = openSearch(app)
            search.findViewById<EditText>(R.id.etServiceId).setText(drain.serviceNumber)
            search.findViewById<View>(R.id.btnSearch).performClick()

            // Both checks sit in one poll, so it passes only once the list has refreshed.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number(pending)) == null && app.view(number(drain)) != null })
            assertTrue(app.screenText(), app.screenText().contains("Plumbing - Clogged drain"))
        }
    }
}
