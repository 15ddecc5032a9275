/*
 * Clears the yoga event's featured flag before sign-in. It then checks that the home screen hides
 * the featured section, leaves its container empty and shows no yoga title.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With no featured event at her property, Alice's home drops the featured events section. */
@RunWith(RobolectricTestRunner::class)
class FeaturedEventNoneTest {

    @Test
    fun homeHidesFeaturedSectionWithoutFeaturedEvents() {
        AppDriver.launch().use { app ->
            EventRoutes.dataOf(app.server.store).events.getValue("event-yoga").featured = false
            app.signInToResidentHome()

            // A missing view gives null through ?., which fails both comparisons rather than
            // passing.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                val section = app.activity.findViewById<View>(R.id.clUpcomingEvent)
                val container = app.activity.findViewById<ViewGroup>(R.id.fcvUpcomingEvents)
                section?.visibility == View.GONE && container?.childCount == 0
            })
            assertTrue(app.screenText(), app.view("Morning Yoga") == null)
        }
    }
}
