/*
 * Signs a resident in, builds the bearer authorization from the stored token and confirms the
 * server's store has a session for it. It then signs out through the profile options and expects
 * three results: the welcome screen returns, the app's data manager is no longer active, and the
 * store has no session for that same authorization.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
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
            app.signInToResidentHome()
            // Built before signing out, so the same value can be looked up in the store
            // afterwards.
            val authorization = "Bearer ${TokenHelper.decryptData()}"
            assertNotNull(app.server.store.sessionFor(authorization))

            app.openProfileOption("Sign Out")

            assertTrue(app.screenText(), app.waitFor(WelcomeActivity::class.java, 15_000))
            assertFalse(App.dataManager.isActive())
            assertNull(app.server.store.sessionFor(authorization))
        }
    }
}
