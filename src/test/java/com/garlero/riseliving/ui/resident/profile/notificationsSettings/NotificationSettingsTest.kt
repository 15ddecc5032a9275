package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ProfileRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Profile -> Settings -> Notifications: Alice switches the package notifications off and saves; the server keeps it. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun residentTurnsOffOneNotificationAndSaves() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            app.tap("menuProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("rvUserProfileOptions") != null })
            app.tapRow("rvUserProfileOptions", "Settings")
            app.tap("tvNotificationSettings")
            assertTrue(app.screenText(), app.waitFor(NotificationsSettingsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Packages") != null })

            // The row's switch, beside its title.
            val row = app.view("Packages")!!.parent as ViewGroup
            row.findViewById<SwitchCompat>(R.id.switchNotification).performClick()
            shadowOf(app.activity).clickMenuItem(R.id.action_done)

            val disallowed = ProfileRoutes.dataOf(app.server.store).disallowedNotifications
            assertTrue(app.screenText(), app.runUntil(10_000) { disallowed[account.id] != null })
            assertEquals(listOf("svc-pckg"), disallowed[account.id])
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
