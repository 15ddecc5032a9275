package com.garlero.riseliving.ui.common.change_language

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.ProfileRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.utils.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile -> Settings -> Language: Alice picks Spanish; the server keeps it and the app switches to it. */
@RunWith(RobolectricTestRunner::class)
class ChangeLanguageTest {

    @Test
    fun residentSwitchesTheAppToSpanish() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            app.tap("menuProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("rvUserProfileOptions") != null })
            app.tapRow("rvUserProfileOptions", "Settings")
            app.tap("tvChangeLanguage")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Español") != null })
            app.tapRow("rvChangeLanguage", "Español")

            val locales = ProfileRoutes.dataOf(app.server.store).locales
            assertTrue(app.screenText(), app.runUntil(10_000) { locales[account.id] == "es" })
            assertTrue(app.screenText(), app.runUntil(10_000) { LocaleHelper.getAppLocale().language == "es" })
            assertEquals("es", app.activity.resources.configuration.locales[0].language)
        }
    }

    /** Scrolls the list down, as a user does, until the row that shows this text is on screen, and taps it. */
    private fun AppDriver.tapRow(listId: String, text: String) {
        val list = view(listId) as RecyclerView
        for (position in 0 until list.adapter!!.itemCount) {
            if (view(text) != null) break
            list.scrollToPosition(position)
            runUntil(100)
        }
        var row: View = view(text) ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}:\n${screenText()}")
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        runUntil(300)
    }
}
