package com.garlero.riseliving.ui.staff.workorderAddNormal

import android.widget.TextView
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.events.addEvent.pickDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Sam adds a normal work order for Bob at unit 102 due in three days: the form shows the day, and
 * the server keeps the end of that day in the property's time zone as its due date.
 */
@RunWith(RobolectricTestRunner::class)
class StaffWorkOrderDueDateTest {

    @Test
    fun staffGiveTheWorkOrderTheyAddADueDate() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.workOrders.size }
            fillInWorkOrderForBob(app, "The kitchen sink is blocked.")
            val day = LocalDate.now().plusDays(3)
            app.tap("edDueDate")
            pickDay(app, "Datepickerdialog", day)
            assertEquals(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), (app.view("edDueDate") as TextView).text.toString())

            sendWorkOrder(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.workOrders.size } == before + 1 })
            val zone = ZoneId.of(app.server.store.properties["prop-1"]!!.timezone)
            val endOfDay = day.atTime(LocalTime.MAX).atZone(zone).toInstant().truncatedTo(ChronoUnit.MILLIS)
            assertEquals(endOfDay, synchronized(data) { data.workOrders.values.last().dueDate })
        }
    }
}
