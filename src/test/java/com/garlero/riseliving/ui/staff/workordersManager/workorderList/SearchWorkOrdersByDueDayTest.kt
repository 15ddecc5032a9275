package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/**
 * Sam has two work orders assigned to him, one of them due in two days (at 23:59 of that day in the
 * property's time zone); he searches his list for that due day: only it is left.
 */
@RunWith(RobolectricTestRunner::class)
class SearchWorkOrdersByDueDayTest {

    private val dueDay = LocalDate.now().plusDays(2)

    @Test
    fun staffSearchesHisWorkOrdersByDueDay() {
        AppDriver.launch().use { app ->
            val (pending, drain) = openSamsTwoWorkOrders(app, dueDay)
            searchDay(app, dueDay, R.id.tvDueDateFrom, R.id.tvDueDateTo)

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number(pending)) == null && app.view(number(drain)) != null })
        }
    }
}
