package com.garlero.riseliving.ui.common.community

import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Alice signs in and opens the Community tab: her news feed, once it shows this post. */
fun AppDriver.openCommunity(post: String) {
    signInToResidentHome()
    tap("menuCommunity")
    assertTrue(screenText(), runUntil(10_000) { view(post) != null })
}
