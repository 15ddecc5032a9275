package com.garlero.riseliving.ui.common.userProfile

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.ProfileRoutes
import com.garlero.riseliving.start.AppDriver
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Where the property offers it, the profile tab, expanded, shows the resident's QR code (not faded out, in place
 * of the spinner): it reads as the code the server issued her.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileQrCodeTest {

    @Test
    fun profileShowsTheUsersQrCode() {
        AppDriver.launch().use { app ->
            // The property offers the QR code (the profile shows it only then).
            HomeRoutes.dataOf(app.server.store).residentFeatures.getValue("prop-1") +=
                HomeRoutes.Feature("svc-qrrsvt", "qrrsvt", "QR Code")
            app.signInToResidentHome()
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            app.tap("menuProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("ivExpandProfile") != null })
            app.tap("ivExpandProfile")
            // The code is fetched more than once as the profile opens: read the image the screen settles on.
            var read: String? = null
            assertTrue(app.screenText(), app.runUntil(10_000) { read = qrText(app); read != null })
            assertEquals(ProfileRoutes.dataOf(app.server.store).qrCodes[account.id], read)
            // Not faded out; the spinner and the retry icon gone.
            val code = app.view("ivExpandedQRCode")!!
            assertTrue(generateSequence(code) { it.parent as? View }.all { it.alpha > 0f })
            assertNull(app.view("progressBarExpandedQR"))
            assertNull(app.view("ivRetry"))
        }
    }

    /** The text of the QR code the profile shows, or null while it shows none that reads. */
    private fun qrText(app: AppDriver): String? {
        val bitmap = ((app.view("ivExpandedQRCode") as? ImageView)?.drawable as? BitmapDrawable)?.bitmap ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: NotFoundException) {
            null
        }
    }
}
