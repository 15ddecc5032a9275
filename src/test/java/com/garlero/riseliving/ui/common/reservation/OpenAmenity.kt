package com.garlero.riseliving.ui.common.reservation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlySlotAdapter
import com.garlero.riseliving.ui.resident.reservations.available.AmenityAdapter
import org.junit.Assert.assertTrue

/** Alice signs in, opens Reservations from the home tile and taps this amenity in the list; its Book now is shown. */
fun AppDriver.openAmenity(name: String) {
    signInToResidentHome()
    showAmenity(name)
}

/** From the resident's home: Reservations, the amenity, Book now, and the hours of tomorrow. */
fun AppDriver.openTomorrowsHours(amenity: String) {
    showAmenity(amenity)
    tap("btnBookNow")
    assertTrue(screenText(), runUntil(10_000) { view("ivNextDay") != null })
    tap("ivNextDay")
    assertTrue(screenText(), runUntil(10_000) { rowIn(HourlySlotAdapter::class.java, "10:00 AM") != null })
}

/** Tomorrow from 10 AM for an hour of this amenity (it asks nothing in writing), up to its price and Confirm. */
fun AppDriver.priceTomorrowAtTen(amenity: String) {
    openTomorrowsHours(amenity)
    rowIn(HourlySlotAdapter::class.java, "10:00 AM")!!.performClick()
    runUntil(300)
    tap("btnNext")
    // No written question: by its text, the hours' screen below has a hidden Next with the same id.
    assertTrue(screenText(), runUntil(10_000) { view("Next") != null && view("tvBookingTime") != null })
    tap("Next")
    assertTrue(screenText(), runUntil(10_000) { view("btnConfirm") != null })
}

private fun AppDriver.showAmenity(name: String) {
    assertTrue(screenText(), runUntil(5_000) { view("Reservations") != null })
    rowIn(RecyclerView::class.java, "Reservations")!!.performClick()
    assertTrue(screenText(), runUntil(10_000) { rowIn(AmenityAdapter::class.java, name) != null })
    rowIn(AmenityAdapter::class.java, name)!!.performClick()
    assertTrue(screenText(), runUntil(10_000) { view("btnBookNow") != null })
}

/** The shown row of a list with this kind of adapter (any list for RecyclerView) that shows this text. */
fun AppDriver.rowIn(adapterClass: Class<*>, text: String): View? {
    val lists = allViews(activity.window.decorView).filterIsInstance<RecyclerView>()
        .filter { it.isShown && (adapterClass == RecyclerView::class.java || adapterClass.isInstance(it.adapter)) }
    return lists.flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .firstOrNull { row -> allViews(row).any { it is TextView && it.isShown && it.text?.toString() == text } }
}

private fun allViews(view: View): List<View> =
    if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else listOf(view)
