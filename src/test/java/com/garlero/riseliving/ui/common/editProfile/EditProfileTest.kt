package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile -> Edit: an empty first name is refused by the screen; a new name and phone reach the server. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {

    @Test
    fun residentEditsHerNameAndPhone() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!
            val firstName = account.firstname

            app.tap("menuProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvEditProfile") != null })
            app.tap("tvEditProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etFirstName") != null })

            app.type("etFirstName", " ")
            app.view("btnSave")!!.performClick()
            val refusal = app.activity.getString(R.string.common_field_validator)
            assertTrue(app.screenText(), app.runUntil(3_000) { app.view(refusal) != null })
            assertEquals(firstName, account.firstname)

            app.type("etFirstName", "Alicia")
            app.type("etPhone", "555-0142")
            app.view("btnSave")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { account.firstname == "Alicia" })
            assertEquals("555-0142", account.phoneNo)
        }
    }
}
