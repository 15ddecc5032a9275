package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ProfileRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Profile -> Settings -> Notifications: do not disturb opens the system's settings; Alice switches the package
 * notifications off and saves; the server keeps it.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun residentTurnsOffOneNotificationAndSaves() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            app.openProfileOption("Settings")
            app.tap("tvNotificationSettings")
            assertTrue(app.screenText(), app.waitFor(NotificationsSettingsActivity::class.java))
            // The screen's own home check sets the switches once it answers: wait for it before changing one.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Packages") != null && app.view("progress")?.isShown != true })

            // Do not disturb is the system's: its row opens the notification policy settings.
            app.view("llDoNotDisturbMode")!!.performClick()
            assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app.activity).nextStartedActivity?.action)

            // The row's switch, beside its title.
            val row = app.view("Packages")!!.parent as ViewGroup
            row.findViewById<SwitchCompat>(R.id.switchNotification).performClick()
            shadowOf(app.activity).clickMenuItem(R.id.action_done)

            val disallowed = ProfileRoutes.dataOf(app.server.store).disallowedNotifications
            app.runUntil(10_000) { disallowed[account.id] == listOf("svc-pckg") }
            assertEquals(listOf("svc-pckg"), disallowed[account.id])
        }
    }
}
