package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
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
            val search = openSearch(app)
            for (field in listOf(R.id.tvDueDateFrom, R.id.tvDueDateTo)) {
                search.findViewById<View>(field).performClick()
                app.runUntil(300)
                val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
                picker.updateDate(dueDay.year, dueDay.monthValue - 1, dueDay.dayOfMonth)
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                app.runUntil(300)
            }
            search.findViewById<View>(R.id.btnSearch).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number(pending)) == null && app.view(number(drain)) != null })
        }
    }
}
