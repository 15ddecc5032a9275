/*
 * Walks the concierge cart end to end: products are added from the vendor page, the cart screen
 * prices them, the payment method is switched from bank account to card, and the placed order is
 * read back from the server's concierge data. The total is derived from the product lines, and a
 * fee appears only once a card replaces the bank account.
 */
package com.garlero.riseliving.ui.resident.concierge

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.ConciergeRoutes
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice puts two Eco Cleaning Kits and Microfiber Cloths in Sparkle Cleaning's cart; the cart shows them, her
 * default bank account picked (no fee); paid by her Mastercard instead, the card's fee is added, and the order
 * placed empties the cart.
 */
@RunWith(RobolectricTestRunner::class)
class ConciergeCartTest {

    @Test
    fun residentPaysForTheProductsInTheCart() {
        AppDriver.launch().use { app ->
            app.openVendorPage("Sparkle Cleaning")
            app.tap("btnProducts")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Microfiber Cloths") != null })
            app.tapRow("Eco Cleaning Kit")
            app.tapRow("Eco Cleaning Kit")
            app.tapRow("Microfiber Cloths")
            // Three row taps, two on the same product, give the label Cart (3), so each tap adds
            // one unit rather than toggling the product.
            app.tap("Cart (3)")
            assertTrue(app.waitFor(CartActivity::class.java))
            val cart = app.activity as CartActivity
            // The two kits merge into a single x2 line, and with the cloths the subtotal comes to
            // $33.00.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Eco Cleaning Kit x2") != null && app.view("Total: $33.00") != null })
            assertTrue(app.view("$25.00") != null && app.view("btnMakePayment")!!.isEnabled)
            // The cart starts on the bank account, which adds no fee, and Make payment is enabled
            // before any card is picked.
            assertEquals("bank_account", cart.paymentController.paymentType)

            app.tap("btnPayCarts")
            // The card record is found by its last four digits so the order's source id can be
            // compared with its id below.
            val mastercard = RentRoutes.dataOf(app.server.store).cards.first { it.lastFour == "5454" }
            app.tapRow("Mastercard 5454")
            // Picking the Mastercard adds a fee of $1.65, which is 5% of the $33.00 subtotal, for
            // a total of $34.65.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Fee: $1.65") != null && app.view("Total: $34.65") != null })
            // Make payment asks for confirmation first; pressing the positive button sends the
            // order, after which the cart screen finishes.
            app.tap("btnMakePayment")
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.runUntil(10_000) { cart.isFinishing })
            val order = ConciergeRoutes.dataOf(app.server.store).orders.single()
            // The order keeps one product id per unit, so cp-1 appears twice for the two kits, and
            // its amount already includes the card fee.
            assertEquals(listOf("user-alice", listOf("cp-1", "cp-1", "cp-2"), 34.65, "credit_debit_card", mastercard.id),
                listOf(order.userId, order.productIds, order.amount, order.paymentType, order.sourceId))

            // Back on the vendor page the count has dropped to zero and the cart button is
            // disabled, as there is nothing left to pay for.
            app.returnToPreviousScreen()
            assertTrue(app.waitFor(VendorServiceForBookingActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Cart (0)") != null })
            assertFalse(app.view("Cart (0)")!!.isEnabled)
        }
    }
}
