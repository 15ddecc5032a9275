/*
 * Picks Español and checks three results in order. First, ProfileRoutes' data records "es" under
 * Alice's account id. Next, LocaleHelper and the activity's resources switch to Spanish. Last, a
 * new home activity replaces the settings screen, with Spanish labels.
 */
package com.garlero.riseliving.ui.common.change_language

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.ProfileRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.utils.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profile -> Settings -> Language: Alice picks Spanish; the server keeps it and the app switches to it, labels and all. */
@RunWith(RobolectricTestRunner::class)
class ChangeLanguageTest {

    @Test
    fun residentSwitchesTheAppToSpanish() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            app.openProfileOption("Settings")
            app.tap("tvChangeLanguage")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Español") != null })
            // The settings activity is kept so that a later step can tell when a new activity has
            // taken its place.
            val settings = app.activity
            app.tapRow("rvChangeLanguage", "Español")

            val locales = ProfileRoutes.dataOf(app.server.store).locales
            // The server must store the choice first; the app's own locale is checked after it.
            assertTrue(app.screenText(), app.runUntil(10_000) { locales[account.id] == "es" })
            assertTrue(app.screenText(), app.runUntil(10_000) { LocaleHelper.getAppLocale().language == "es" })
            assertEquals("es", app.activity.resources.configuration.locales[0].language)

            // The home opens again after the snackbar, its labels in Spanish.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.activity !== settings && app.view("tvGreeting") != null })
            val home = app.screenText()
            val greeting = (app.view("tvGreeting") as TextView).text.toString()
            // The greeting depends on the time of day, so any of the three Spanish greetings is
            // accepted.
            assertTrue(greeting, listOf("Buenos días", "Buenas tardes", "Buenas noches").any { greeting.startsWith(it) })
            // The missing "Home" shows that the English label was replaced, not shown alongside
            // the Spanish one.
            assertTrue(home, home.contains("Inicio") && home.contains("Perfil") && !home.contains("Home"))
        }
    }
}
