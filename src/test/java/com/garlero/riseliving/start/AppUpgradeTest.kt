/*
 * Relaunches a signed-in resident after raising a version in the server store and checks the
 * upgrade sheet that appears. Each test reads the sheet's buttons from the most recent dialog. The
 * forced variant hides Later, survives Back and keeps the app on LaunchActivity. The soft
 * variant's Later continues to ResidentHostActivity.
 */
package com.garlero.riseliving.start

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The start's home check sends the app's version (the manifest's versionName): one below the server's
 * required version gets the forced upgrade notice, one below the latest version the soft one.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {

    @Test
    fun belowTheRequiredVersionTheForcedNoticeStays() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.server.store.requiredAppVersion = "24.09.0"
            // The version is raised after sign-in and before the relaunch, so that the first start
            // meets the default versions and only the second start sees the higher one.
            app.relaunch()
            assertTrue(app.screenText(), app.runUntil(10_000) { sheetView(R.id.btnUpgrade)?.isShown == true })
            // Later must be GONE, not just covered, so that the forced notice offers no way past
            // it.
            assertEquals(View.GONE, sheetView(R.id.btnLater)!!.visibility)
            ShadowDialog.getLatestDialog().onBackPressed()
            // Time runs on for 3 seconds after Back, so a dismissal or a move to another screen
            // would have happened by the next two checks.
            app.runUntil(3_000)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertTrue(app.activity is LaunchActivity)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AppUpgradeLaterTest {

    @Test
    fun belowTheLatestVersionLaterGoesOnToTheHome() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.server.store.latestAppVersion = "24.09.0"
            app.relaunch()
            assertTrue(app.screenText(), app.runUntil(10_000) { sheetView(R.id.btnLater)?.isShown == true })
            sheetView(R.id.btnLater)!!.performClick()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
        }
    }
}

/**
 * This returns null until some dialog has been shown, so callers can poll it with ?. while waiting
 * for the sheet.
 */
private fun sheetView(id: Int): View? = ShadowDialog.getLatestDialog()?.findViewById(id)
