package com.garlero.riseliving.ui.resident.forms.formsList

import com.garlero.riseliving.standin.server.FormRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.forms.formDetails.FormDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens the Forms tile and sees her property's forms (not another property's); she opens
 * one, cannot send it while its required question is empty, answers it and sends it: the server
 * keeps her answer.
 */
@RunWith(RobolectricTestRunner::class)
class FormSubmitTest {

    @Test
    fun residentFillsInAndSendsAForm() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Forms") != null })
            app.tapAround("Forms")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pet Registration") != null })
            assertTrue(app.screenText(), app.view("Parking Permit") != null)
            assertTrue(app.screenText(), app.view("Bike Storage") == null)

            app.tapRow("Pet Registration")
            assertTrue(app.screenText(), app.waitFor(FormDetailsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etShortQuestion") != null })
            // The required "Pet's name" is empty: the form cannot be sent yet.
            assertFalse(app.view("btnSubmit")!!.isEnabled)

            app.type("etShortQuestion", "Rex")
            assertTrue(app.view("btnSubmit")!!.isEnabled)
            app.tap("btnSubmit")
            val data = FormRoutes.dataOf(app.server.store)
            assertTrue(app.screenText(), app.runUntil(10_000) { data.submissions.isNotEmpty() })
            val submission = data.submissions.values.single()
            assertEquals("form-1", submission.formId)
            assertEquals("Rex", submission.answers["form-1-q1"])
            assertTrue(app.activity.isFinishing)
        }
    }
}
