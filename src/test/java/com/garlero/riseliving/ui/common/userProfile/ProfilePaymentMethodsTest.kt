/*
 * Walks from the resident home's profile tab to the cards list. Each step waits for a view or
 * activity before the next tap, since every screen loads asynchronously. The last check needs both
 * saved cards' labels on screen at once.
 */
package com.garlero.riseliving.ui.common.userProfile

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.autoPayment.PaymentMethodFragment
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile -> Manage Payment Methods opens the payment methods screen, whose Cards lists Alice's saved cards. */
@RunWith(RobolectricTestRunner::class)
class ProfilePaymentMethodsTest {

    @Test
    fun residentOpensHerPaymentMethodsFromTheProfile() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.tap("menuProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvEditProfile") != null })

            // The option is picked by its text in the profile options list, so its position in
            // that list does not matter.
            app.tapRow("rvUserProfileOptions", "Manage Payment Methods")
            assertTrue(app.screenText(), app.waitFor(PaymentMethodFragment::class.java))
            app.tap("btnCards")
            assertTrue(app.screenText(), app.waitFor(CardsListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visa 4242") != null && app.view("Mastercard 5454") != null })
        }
    }
}
