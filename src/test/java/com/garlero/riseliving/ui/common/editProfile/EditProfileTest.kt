package com.garlero.riseliving.ui.common.editProfile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Profile -> Edit: an empty first name is refused by the screen; a new name and phone reach the
 * server, and the profile and the home's greeting show the new name on return.
 */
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
            // My Orders, Manage Payment Methods, Settings, About the App, Support, Sign Out.
            val options = app.view("rvUserProfileOptions") as RecyclerView
            assertEquals(6, options.adapter!!.itemCount)
            assertEquals("My Orders", options.getChildAt(0).findViewById<TextView>(R.id.tvOption).text.toString())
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

            // Back on the profile once the message is gone, then on the home: the new name.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvEditProfile") != null })
            assertEquals("Alicia ${account.lastname}", (app.view("tvResidentName") as TextView).text.toString())
            app.tap("menuHome")
            assertTrue(app.screenText(), app.runUntil(5_000) {
                (app.view("tvGreeting") as? TextView)?.text?.toString()?.endsWith(", Alicia") == true
            })
        }
    }
}
