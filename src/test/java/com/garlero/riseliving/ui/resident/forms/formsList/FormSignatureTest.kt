/*
 * Signs in, opens the "Pool Rules" form from the Forms tile, signs on the pad, submits, then
 * checks the server's stored submission and reopens the form. The pad is found by its tag in the
 * activity's support fragment manager, and `sign()` draws on its signaturePad view before tvDone
 * is clicked. The form data is polled after submitting until a submission appears. The stored
 * answer is decoded to confirm it holds a real PNG image.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.util.Base64
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.FormRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.sign
import com.garlero.riseliving.ui.resident.forms.formDetails.FormDetailsActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Alice opens a form whose required question is a signature: she cannot send it unsigned; she
 * signs on the pad and sends it, and the server keeps her signature's image; opened again, the
 * sent form shows it.
 */
@RunWith(RobolectricTestRunner::class)
class FormSignatureTest {

    @Test
    fun residentSignsAndSendsAForm() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Forms") != null })
            app.tapAround("Forms")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pool Rules") != null })
            app.tapRow("Pool Rules")
            assertTrue(app.screenText(), app.waitFor(FormDetailsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Your signature") != null })
            // The required signature is missing: the form cannot be sent yet.
            assertFalse(app.view("btnSubmit")!!.isEnabled)

            app.tap("tvAddSignature")
            // The fragment is added asynchronously; this run lets it attach so findFragmentByTag
            // can see it.
            app.runUntil(500)
            val pad = (app.activity as FragmentActivity).supportFragmentManager
                .findFragmentByTag(PackageSignatureFragment.TAG) as PackageSignatureFragment?
            assertNotNull("no signature pad", pad)
            pad!!.requireView().findViewById<View>(R.id.signaturePad).sign()
            pad.requireView().findViewById<View>(R.id.tvDone).performClick()
            // The success message is the first sign the signature was taken; only then is the
            // submit button expected to be enabled.
            assertTrue(app.screenText(), app.runUntil(2_000) { app.view("Signature added successfully")?.isShown == true })
            assertTrue(app.view("btnSubmit")!!.isEnabled)

            app.tap("btnSubmit")
            val data = FormRoutes.dataOf(app.server.store)
            assertTrue(app.screenText(), app.runUntil(10_000) { data.submissions.isNotEmpty() })
            // single() fails if more than one submission was stored, so a double send is also
            // caught.
            val submission = data.submissions.values.single()
            assertEquals("form-4", submission.formId)
            // orEmpty turns a missing answer into a failed assertion instead of a null error;
            // take(40) keeps the failure message short.
            val signature = submission.answers["form-4-q1"].orEmpty()
            assertTrue(signature.take(40), signature.startsWith("data:image/png;base64,"))
            val png = Base64.decode(signature.substringAfter(","), Base64.DEFAULT)
            // A PNG file starts with the byte 0x89 followed by ASCII "PNG", so bytes 1 to 3 read
            // as "PNG" for any real PNG.
            assertEquals("PNG", String(png, 1, 3, Charsets.US_ASCII))

            // Opened again, the sent form shows her signature as the server keeps it.
            assertTrue(app.runUntil(5_000) { app.activity.isFinishing })
            // Waiting for the details screen to finish first ensures the list is back on screen
            // before the form is tapped again.
            app.returnToPreviousScreen()
            app.tapRow("Pool Rules")
            assertTrue(app.screenText(), app.waitFor(FormDetailsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("View Signature") != null })
            app.tap("View Signature")
            val shown = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(shown?.isShowing == true)
            assertEquals("View Signature", shadowOf(shown).title.toString())
        }
    }
}
