package com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.DiscoverRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.webview.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's home shows her property's discover links (not another property's). A place opens its
 * detail with the pictures the server has for it; a web link opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverLinkTest {

    @Test
    fun residentOpensDiscoverLinks() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Neighborhood Guide") != null })
            assertTrue(app.screenText(), app.view("Resident Portal") != null)
            assertTrue(app.screenText(), app.view("Rooftop Garden") == null)

            app.tapRow("Neighborhood Guide")
            val data = DiscoverRoutes.dataOf(app.server.store)
            // The detail's carousel (the home's featured events list has the same id).
            assertTrue(app.screenText(), app.runUntil(10_000) {
                lists(app.activity.window.decorView).any { it.id == R.id.rvData && it.isShown && it.adapter?.itemCount == 3 }
            })
            assertEquals(listOf("dl-2"), data.detailRequests)

            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Resident Portal") != null })
            app.tapRow("Resident Portal")
            assertTrue(app.screenText(), app.waitFor(WebActivity::class.java))
            assertEquals("https://portal.rise.test/documents", app.activity.intent.getStringExtra("url"))
        }
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }
}
