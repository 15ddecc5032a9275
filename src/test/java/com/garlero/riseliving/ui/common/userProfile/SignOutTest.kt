package com.garlero.riseliving.ui.common.userProfile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A resident signs out from the profile tab: back on the welcome screen, the session ended on both sides. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    @Test
    fun residentSignsOutFromTheProfileTab() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            val authorization = "Bearer ${TokenHelper.decryptData()}"
            assertNotNull(app.server.store.sessionFor(authorization))

            app.tap("menuProfile")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("rvUserProfileOptions") != null })
            app.tapRow("rvUserProfileOptions", "Sign Out")

            assertTrue(app.screenText(), app.waitFor(WelcomeActivity::class.java, 15_000))
            assertFalse(App.dataManager.isActive())
            assertNull(app.server.store.sessionFor(authorization))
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
