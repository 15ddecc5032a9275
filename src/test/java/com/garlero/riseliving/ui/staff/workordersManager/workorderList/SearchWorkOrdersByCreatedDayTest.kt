package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * Sam's two work orders: Bob's pending one was made yesterday, the shower drain now. Sam searches his
 * list for the work orders made today (in the property's time zone): only the drain is left.
 */
@RunWith(RobolectricTestRunner::class)
class SearchWorkOrdersByCreatedDayTest {

    @Test
    fun staffSearchesHisWorkOrdersByCreatedDay() {
        AppDriver.launch().use { app ->
            val today = LocalDate.now(ZoneId.of(app.server.store.properties["prop-1"]!!.timezone))
            val (pending, drain) = openSamsTwoWorkOrders(app, today)
            searchDay(app, today, R.id.tvStartDate, R.id.tvEndDate)

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number(pending)) == null && app.view(number(drain)) != null })
        }
    }
}
