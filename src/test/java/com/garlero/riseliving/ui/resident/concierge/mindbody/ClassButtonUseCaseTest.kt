/*
 * Unit-tests the two rules that decide whether a Mindbody class shows Book or Pay, each case
 * building a class from JSON and varying one input. A free class may be booked but not paid and a
 * paid one paid but not booked; both need room left and a non-empty class id, and Pay also needs a
 * profile.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody

import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase.BookClassButtonUseCase
import com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.usecase.PayForClassButtonUseCase
import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ClassButtonUseCaseTest {

    /**
     * Gson fills the model from snake_case JSON, so these keys must match the model's serialized
     * names; max_capacity 20 lets the tests pass 18 as room left or 20 as full.
     */
    private fun mindbodyClass(paymentRequired: Boolean, enrolled: Boolean): MindbodyClasses =
        Gson().fromJson(
            """{"id":7,"max_capacity":20,"total_booked":18,"is_enrolled":$enrolled,
                "is_payment_required":$paymentRequired,"class_name":"Yoga"}""",
            MindbodyClasses::class.java
        )

    @Test
    fun freeClassWithRoomShowsBookButtonOnly() {
        val yoga = mindbodyClass(paymentRequired = false, enrolled = false)
        assertTrue(BookClassButtonUseCase().shouldShowBookClass(yoga, 18, "cls-7"))
        // A free class never offers Pay, even with a profile and room.
        assertFalse(PayForClassButtonUseCase().shouldShowPayForClass("profile-1", yoga, 18, "cls-7"))
    }

    @Test
    fun paidClassNeedsAProfileAndRoom() {
        val paid = mindbodyClass(paymentRequired = true, enrolled = false)
        val pay = PayForClassButtonUseCase()
        assertTrue(pay.shouldShowPayForClass("profile-1", paid, 18, "cls-7"))
        // A null profile hides Pay even though the class is paid and has room.
        assertFalse(pay.shouldShowPayForClass(null, paid, 18, "cls-7"))
        // 20 booked out of a capacity of 20 leaves no room, so Pay stays hidden even with a
        // profile.
        assertFalse(pay.shouldShowPayForClass("profile-1", paid, 20, "cls-7"))
        assertFalse(BookClassButtonUseCase().shouldShowBookClass(paid, 18, "cls-7"))
    }

    @Test
    fun enrolledOrFullClassShowsNoBookButton() {
        val book = BookClassButtonUseCase()
        assertFalse(book.shouldShowBookClass(mindbodyClass(paymentRequired = false, enrolled = true), 18, "cls-7"))
        assertFalse(book.shouldShowBookClass(mindbodyClass(paymentRequired = false, enrolled = false), 20, "cls-7"))
        // An empty class id hides Book even for a free class with room.
        assertFalse(book.shouldShowBookClass(mindbodyClass(paymentRequired = false, enrolled = false), 18, ""))
    }
}
