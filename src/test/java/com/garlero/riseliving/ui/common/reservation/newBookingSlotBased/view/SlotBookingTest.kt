package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.openAmenity
import com.garlero.riseliving.ui.common.reservation.rowIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * Alice opens the Tennis Court (booked by the slot) from the reservations tile, picks tomorrow's
 * free 9:30 slot and books it: the server keeps the booking with that slot and its time.
 */
@RunWith(RobolectricTestRunner::class)
class SlotBookingTest {

    @Test
    fun residentBooksAFreeSlot() {
        AppDriver.launch().use { app ->
            val data = ReservationRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.bookings.keys.toSet() }
            app.openAmenity("Tennis Court")
            app.tap("btnBookNow")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivNextDay") != null })
            // Moves the booking screen on by one day, to tomorrow's slots.
            app.tap("ivNextDay")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(SlotAmenityAdapter::class.java, "09:30 AM - 11:00 AM") != null })
            app.rowIn(SlotAmenityAdapter::class.java, "09:30 AM - 11:00 AM")!!.performClick()

            // Picking a free slot opens the booking's summary, which shows btnNext and the slot's
            // times.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnNext") != null })
            assertTrue(app.screenText(), app.screenText().contains("09:30 AM - 11:00 AM"))
            app.tap("btnNext")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnConfirm") != null })
            app.tap("btnConfirm")

            // The booking is made at the server asynchronously, so the test waits until the store
            // holds more bookings than before.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.bookings.size > before.size } })
            val booking = synchronized(data) { data.bookings.values.single { it.id !in before } }
            val zone = ZoneId.of(synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.timezone })
            // 9:30 tomorrow in property time, matching the 09:30 AM row that was picked.
            val from = LocalDate.now(zone).plusDays(1).atTime(9, 30).atZone(zone).toInstant()
            assertEquals("amenity-tennis-court", booking.amenityId)
            assertEquals("slot-court-2", booking.slot)
            assertEquals(from, booking.from)
            // The 90-minute slot is stored with an end one minute short: 90 * 60 - 60 = 5340
            // seconds, so a 9:30 start ends at 10:59.
            assertEquals(from.plusSeconds(90 * 60 - 60), booking.to)
            assertEquals(ReservationRoutes.STATUS_CONFIRMED, booking.status)
        }
    }
}
