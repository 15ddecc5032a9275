package com.garlero.riseliving.ui.resident.packages

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens Packages from the home tile, sees her packages waiting to be picked up (and not
 * Bob's), and opens one to see where it is kept.
 */
@RunWith(RobolectricTestRunner::class)
class ResidentPackagesTest {

    @Test
    fun residentSeesHerPackagesAndWhereOneIs() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Packages") != null })
            app.rowOf("Packages").performClick()
            // The "not picked up" tab counts her two waiting packages (not the one she has picked
            // up); Bob's package is on no tab of hers.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("1Z999AA10123456784") != null })
            val list = app.screenText()
            assertTrue(list, list.contains("781234567890"))
            assertTrue(list, list.contains("Total records: 2"))
            assertFalse(list, list.contains("TBA123456789000"))

            app.rowOf("1Z999AA10123456784").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvPackageLocation") as? TextView)?.text?.toString() == "Mail Room" })
            val detail = app.screenText()
            assertTrue(detail, detail.contains("UPS") && detail.contains("Unit 101"))
        }
    }
}
