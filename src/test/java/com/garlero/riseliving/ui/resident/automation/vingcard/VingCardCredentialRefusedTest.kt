/*
 * Drives the VingCard mobile-key setup against the test server with a save refusal set for the
 * resident, checks the failure state the card shows, then clears the refusal and reruns the save
 * through the same button. The server's access object is read and changed only inside
 * synchronized(access). The refusal is registered before openMobileKeys, so the first save attempt
 * already fails.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard

import android.view.View
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Visionline refuses to save the credential of Alice's newly set-up VingCard endpoint: the app shows
 * its message and the card offers Retry, with nothing saved. Once Visionline takes it, Retry saves
 * the credential and the card shows her key.
 */
@RunWith(RobolectricTestRunner::class)
class VingCardCredentialRefusedTest {

    @Test
    fun refusedCredentialOffersRetry() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "vingcard")
            // Adding Alice's id makes the server refuse her credential save; it happens before the
            // key screen opens, so no save can get through first.
            synchronized(access) { access.vingCardSaveRefused.add(alice.id) }
            app.openMobileKeys()

            // The snackbar's message view belongs to the Material library, so its id is looked up
            // by name at run time instead of through the app's R class.
            val snackbarText = app.activity.resources.getIdentifier("snackbar_text", "id", app.activity.packageName)
            assertTrue(app.screenText(), app.runUntil(15_000) {
                (app.activity.findViewById<View>(snackbarText) as? TextView)?.text?.toString() == "Visionline refused to save your credential."
            })
            // After the refusal the card's action button reads Retry, its progress line shows a
            // generic failure, and its tag names the step it will rerun.
            assertTrue(app.screenText(), app.runUntil(5_000) { (app.view("tvLogin") as? TextView)?.text == "Retry" })
            assertEquals("Operation failed. Please try again.", (app.view("tvLoadingInfo") as TextView).text.toString())
            assertEquals("save_card", app.view("tvLogin")!!.tag)
            // Nothing may be saved on either side: the local flag stays false, and the server has
            // issued the invitation but recorded no credential.
            assertFalse(App.dataManager.isVingCardCredentialsSaved())
            assertTrue(synchronized(access) { alice.id in access.vingCardInvitations && alice.id !in access.vingCardCredentialSaved })

            // Clearing the refusal before the tap lets the rerun save succeed; tapping by the id
            // tvLogin reaches the same button that now says Retry.
            synchronized(access) { access.vingCardSaveRefused.clear() }
            app.tap("tvLogin")
            assertTrue(app.screenText(), app.runUntil(15_000) {
                (app.view("tvMobileId") as? TextView)?.text?.startsWith("ORIGO-VC-") == true
            })
            assertTrue(synchronized(access) { alice.id in access.vingCardCredentialSaved })
        }
    }
}
