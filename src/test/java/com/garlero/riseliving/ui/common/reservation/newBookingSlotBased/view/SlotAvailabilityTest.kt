/*
 * Seeds a confirmed booking for tomorrow's first court slot. It then checks that picking that slot
 * opens no booking steps, and that a day without slots shows a message naming the day. Between
 * steps, the store is changed in place under its lock, so the app meets the changed data when it
 * next loads a day. Times are built in the seeded property's timezone, so that 8:00 tomorrow
 * matches the row the app shows.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.widget.TextView
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.openAmenity
import com.garlero.riseliving.ui.common.reservation.rowIn
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The Tennis Court's slots: tomorrow's 8:00 slot, booked by Bob, cannot be picked (the booking's
 * steps do not open); a day the court has no slots shows the no-slots message.
 */
@RunWith(RobolectricTestRunner::class)
class SlotAvailabilityTest {

    @Test
    fun aReservedSlotCannotBePickedAndADayWithoutSlotsSaysSo() {
        AppDriver.launch().use { app ->
            val data = ReservationRoutes.dataOf(app.server.store)
            // This is the seeded property's timezone, used so that tomorrow and 8:00 mean the same
            // as on the app's rows.
            val zone = ZoneId.of(synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.timezone })
            // 8:00 tomorrow in property time, as an Instant.
            val from = LocalDate.now(zone).plusDays(1).atTime(8, 0).atZone(zone).toInstant()
            synchronized(data) {
                // The end is the start plus 89 minutes, 8:00 to 8:59, for the 90-minute slot shown
                // as 08:00 AM - 09:30 AM. The id slot-court-1 ties the booking to that slot.
                data.bookings["booking-court"] = ReservationRoutes.Booking(
                    "booking-court", "amenity-tennis-court", "user-bob", "unit-102", from, from.plusSeconds(90 * 60 - 60),
                    "slot-court-1", ReservationRoutes.STATUS_CONFIRMED, JsonArray(), null, 0.0, Instant.now(),
                )
            }
            app.openAmenity("Tennis Court")
            app.tap("btnBookNow")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivNextDay") != null })
            app.tap("ivNextDay")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(SlotAmenityAdapter::class.java, "08:00 AM - 09:30 AM") != null })
            app.rowIn(SlotAmenityAdapter::class.java, "08:00 AM - 09:30 AM")!!.performClick()
            // Gives a click that was wrongly accepted time to open the booking's steps before the
            // check.
            app.runUntil(500)
            // By its text: the booking's steps would show Next.
            assertNull(app.screenText(), app.view("Next"))

            // The day after: the court has no slots any more.
            synchronized(data) {
                val court = data.amenities.getValue("amenity-tennis-court")
                // Rebuilds the amenity from only its id, property, name, description and booking
                // type. Its other constructor values take their defaults, so on the next day
                // loaded the court has no slots.
                data.amenities[court.id] = ReservationRoutes.Amenity(
                    court.id, court.propertyId, court.name, court.description, bookingType = court.bookingType,
                )
            }
            app.tap("ivNextDay")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvNoAvailableSlot") != null })
            // Formats the day after tomorrow with a short weekday, short month and day in US
            // English, as the message shows it.
            val dayAfter = LocalDate.now(zone).plusDays(2).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US))
            assertEquals("No time slots available on $dayAfter", (app.view("tvNoAvailableSlot") as TextView).text.toString())
        }
    }
}
