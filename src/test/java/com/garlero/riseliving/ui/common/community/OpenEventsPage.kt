package com.garlero.riseliving.ui.common.community

import com.garlero.riseliving.start.AppDriver
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue

/** From the home, the Community tab's Events page, once its list shows the movie night. */
fun AppDriver.openEventsPage() {
    tap("menuCommunity")
    assertTrue(screenText(), runUntil(5_000) { view("tlTabs") != null })
    val tabs = view("tlTabs") as TabLayout
    tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)?.text == "Events" })!!.view.performClick()
    assertTrue(screenText(), runUntil(10_000) { view("tvAddEvent") != null && view("Rooftop Movie Night") != null })
}
