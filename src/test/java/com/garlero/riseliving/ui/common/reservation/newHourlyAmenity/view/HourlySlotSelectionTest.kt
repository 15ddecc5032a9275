package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.reservations.available.AmenityAdapter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Booking the Party Room by the hour tomorrow: a range of hours across Alice's booking from 6 PM to
 * 8 PM is not taken (the picked hours are cleared and Next stays off); a range before it is.
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen: the whole day's hours are on it.
@Config(qualifiers = "w400dp-h1600dp")
class HourlySlotSelectionTest {

    @Test
    fun aRangeOverABookedHourIsRefused() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Reservations") != null })
            app.rowIn(RecyclerView::class.java, "Reservations")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(AmenityAdapter::class.java, "Party Room") != null })
            app.rowIn(AmenityAdapter::class.java, "Party Room")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnBookNow") != null })
            app.tap("btnBookNow")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivNextDay") != null })
            app.tap("ivNextDay")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(HourlySlotAdapter::class.java, "10:00 AM") != null })

            // The evening hours are at the end of the day's list.
            app.slotList().scrollToPosition(app.slotList().adapter!!.itemCount - 1)
            assertTrue(app.screenText(), app.runUntil(3_000) { app.rowIn(HourlySlotAdapter::class.java, "04:00 PM") != null })
            app.rowIn(HourlySlotAdapter::class.java, "04:00 PM")!!.performClick()
            app.runUntil(300)
            assertTrue(app.screenText(), app.screenText().contains("04:00 PM - 05:00 PM"))
            app.rowIn(HourlySlotAdapter::class.java, "09:00 PM")!!.performClick()
            app.runUntil(300)
            assertFalse(app.screenText(), app.screenText().contains("04:00 PM - 10:00 PM"))
            assertFalse(app.view("btnNext")!!.isEnabled)

            app.rowIn(HourlySlotAdapter::class.java, "04:00 PM")!!.performClick()
            app.runUntil(300)
            app.rowIn(HourlySlotAdapter::class.java, "05:00 PM")!!.performClick()
            app.runUntil(300)
            assertTrue(app.screenText(), app.screenText().contains("04:00 PM - 06:00 PM"))
            assertTrue(app.view("btnNext")!!.isEnabled)
        }
    }

    private fun AppDriver.slotList(): RecyclerView =
        all(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.isShown && it.adapter is HourlySlotAdapter }

    /** The shown row of a list with this kind of adapter (any list for RecyclerView) that shows this text. */
    private fun AppDriver.rowIn(adapterClass: Class<*>, text: String): View? {
        val lists = all(activity.window.decorView).filterIsInstance<RecyclerView>()
            .filter { it.isShown && (adapterClass == RecyclerView::class.java || adapterClass.isInstance(it.adapter)) }
        return lists.flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .firstOrNull { row -> all(row).any { it is TextView && it.isShown && it.text?.toString() == text } }
    }

    private fun all(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)
}
