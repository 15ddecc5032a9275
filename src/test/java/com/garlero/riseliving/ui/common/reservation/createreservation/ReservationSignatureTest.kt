package com.garlero.riseliving.ui.common.reservation.createreservation

import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.sign
import com.garlero.riseliving.ui.common.reservation.priceTomorrowAtTen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice books the Pool Deck, whose required question is a signature: Next on the empty pad is
 * refused with an alert and nothing is sent; she signs, and the booking reaches the server with
 * her signature's image.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationSignatureTest {

    @Test
    fun residentMustSignToBookThePoolDeck() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = ReservationRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.bookings.keys.toSet() }

            app.priceTomorrowAtTen("Pool Deck")
            app.tap("btnConfirm")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("signaturePad") != null })
            assertTrue(app.screenText(), app.screenText().contains("Sign the pool waiver"))

            app.tap("Next")
            // This alert is the appcompat AlertDialog, unlike the platform one used by the exit
            // test.
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(alert.isShowing)
            assertEquals(app.activity.getString(R.string.packages_enter_signature),
                alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
            alert.dismiss()
            // Allows a second for any request to arrive, so that the unchanged set of ids really
            // shows nothing was sent.
            app.runUntil(1_000)
            assertEquals(before, synchronized(data) { data.bookings.keys.toSet() })

            // Draws on the pad, after which Next is accepted.
            app.view("signaturePad")!!.sign()
            app.tap("Next")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.bookings.size > before.size } })
            val booking = synchronized(data) { data.bookings.values.single { it.id !in before } }
            assertEquals("amenity-pool-deck", booking.amenityId)
            // single() requires exactly one answered question; the image is held in its
            // options[0].value.
            val answer = booking.questions.single().asJsonObject
            assertEquals("question-pool-waiver", answer.get("_id").asString)
            val signature = answer.getAsJsonArray("options")[0].asJsonObject.get("value").asString
            // On failure, only the first 40 characters are shown, which keeps the message short.
            assertTrue(signature.take(40), signature.startsWith("data:image/"))
            // A data URI has the form data:image/<type>;base64,<data>, so the text after the first
            // comma is the Base64 body that gets decoded.
            val png = Base64.decode(signature.substringAfter(","), Base64.DEFAULT)
            // A PNG file begins with byte 0x89 followed by ASCII "PNG", so bytes 1 to 3 must read
            // "PNG".
            assertEquals("PNG", String(png, 1, 3, Charsets.US_ASCII))
        }
    }
}
